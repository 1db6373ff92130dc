/*
 * Holds a detached copy of one release's summary fields (identifier, shoot and modified dates,
 * name, status, type, location, witness and addendum) plus a JPEG thumbnail kept in a ThumbInfo.
 * It can be filled field by field through the setters, or all at once through copyFrom from any
 * ReleaseSummary. The compare methods give orderings for sorting lists of summaries, and each
 * falls back to a second key on ties.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;

import com.renvara.easyrelease.app.ERApplication;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class LightweightRelease implements Serializable, ReleaseSummary {

    private static final long   serialVersionUID = -377779365416048491L;

    private UUID                _guid;
    private Date                _utcShoot;
    private Date                _utcModified;
    private String              _sShootInfo;
    private String              _sName;
    private String              _sLocation;
    private String              _sAddendum;
    private String              _sWitnessName;
    /**
     * Created with the object; every thumbnail getter and setter goes through this holder.
     */
    ThumbInfo                   _thumb           = new ThumbInfo();
    private ReleaseStatus       _status;
    private ReleaseType         _rt;

    public LightweightRelease() {
    }

    public LightweightRelease(UUID guid, ReleaseType rt) {
        this();
        _guid = guid;
        _rt = rt;
    }

    /**
     * Copy constructor; any exception from copyFrom, including one from setting the thumbnail,
     * propagates to the caller.
     */
    public LightweightRelease(ReleaseSummary releaseSummary) throws Exception {
        this();
        copyFrom(releaseSummary);
    }

    @Override
    public UUID guid() {
        return _guid;
    }

    @Override
    public Date summaryDate() {
        return _utcShoot;
    }

    public void setSummaryDate(Date utcShoot) {
        _utcShoot = utcShoot;
    }

    @Override
    public String summaryName() {
        return _sName;
    }

    public void setSummaryName(String sName) {
        _sName = sName;
    }

    @Override
    public ReleaseStatus summaryReleaseStatus() {
        return _status;
    }

    public void setSummaryStatus(ReleaseStatus status) {
        _status = status;
    }

    @Override
    public ReleaseType summaryReleaseType() {
        return _rt;
    }

    public void setReleaseType(ReleaseType rt) {
        _rt = rt;
    }

    @Override
    public String summaryShootInfo() {
        return _sShootInfo;
    }

    public void setShootInfo(String sShootInfo) {
        _sShootInfo = sShootInfo;
    }

    @Override
    public Bitmap summaryThumb() {
        return _thumb.getThumb();
    }

    public void setThumb(Bitmap bmp) {
        // Unlike copyFrom, a thumbnail failure here is reported to the data manager's error
        // handler and swallowed, so the caller continues.
        try {
            _thumb.setThumb(bmp, Bitmap.CompressFormat.JPEG);
        } catch (Exception e) {
            ERApplication.app().dataManager().setError("Failed to set thumb for lightweight release", e);
        }
    }

    /**
     * Takes bytes rather than a Bitmap and labels them as JPEG.
     */
    public void setThumbData(byte[] thumbData) {
        _thumb.setThumbData(thumbData, Bitmap.CompressFormat.JPEG);
    }

    @Override
    public Date utcModified() {
        return _utcModified;
    }

    public void setUtcModified(Date utcModified) {
        _utcModified = utcModified;
    }

    @Override
    public byte[] summaryThumbData() {
        return _thumb.data();
    }

    @Override
    public int compareSummaryDate(ReleaseSummary rs) {
        // The arguments are reversed so later dates sort first: if this is dated one day and rs
        // the next, rs.compareTo(this) is positive and this sorts after rs. Ties fall back to a
        // case-insensitive name comparison, and both dates and names must be non-null.
        int cc = rs.summaryDate().compareTo(summaryDate());
        if (cc == 0) {
            // If they share the same date, sort by name
            cc = summaryName().compareToIgnoreCase(rs.summaryName());
        }
        return cc;
    }

    @Override
    public int compareSummaryName(ReleaseSummary rs) {
        // Names ascend ignoring case, so "adams" comes before "Baker"; equal names put the newer
        // date first.
        int cc = summaryName().compareToIgnoreCase(rs.summaryName());
        if (cc == 0) {
            // If they share the same name, sort by date
            cc = rs.summaryDate().compareTo(summaryDate());
        }
        return cc;
    }

    @Override
    public int compareSummaryShootInfo(ReleaseSummary rs) {
        // Shoot info is compared case-sensitively, unlike names, and ties use the name-then-date
        // ordering.
        int cc = summaryShootInfo().compareTo(rs.summaryShootInfo());
        if (cc == 0) {
            // If they share the same shoot info, sort by name
            cc = compareSummaryName(rs);
        }
        return cc;
    }

    @Override
    public int compareSummaryStatus(ReleaseSummary rs) {
        // Statuses follow their enum declaration order, and ties use the name-then-date ordering.
        int cc = summaryReleaseStatus().compareTo(rs.summaryReleaseStatus());
        if (cc == 0) {
            // If they share the same status, sort by name
            cc = compareSummaryName(rs);
        }
        return cc;
    }

    @Override
    public String summaryAddendum() {
        return _sAddendum;
    }

    @Override
    public String summaryLocation() {
        return _sLocation;
    }

    @Override
    public String summaryWitnessName() {
        return _sWitnessName;
    }

    public void setWitnessName(String s) {
        _sWitnessName = s;
    }

    public void setLocation(String s) {
        _sLocation = s;
    }

    public void setAddendum(String s) {
        _sAddendum = s;
    }

    @Override
    public void copyFrom(ReleaseSummary rsNew) throws Exception {
        _guid = rsNew.guid();
        _utcShoot = rsNew.summaryDate();
        _utcModified = rsNew.utcModified();
        _sShootInfo = rsNew.summaryShootInfo();
        _sName = rsNew.summaryName();
        // The thumbnail is re-encoded as JPEG from the source's Bitmap rather than copied from its
        // bytes. A failure here aborts the copy after the earlier fields have already been
        // overwritten.
        _thumb.setThumb(rsNew.summaryThumb(), Bitmap.CompressFormat.JPEG);
        _status = rsNew.summaryReleaseStatus();
        _rt = rsNew.summaryReleaseType();
        _sLocation = rsNew.summaryLocation();
        _sWitnessName = rsNew.summaryWitnessName();
        _sAddendum = rsNew.summaryAddendum();
    }

}
