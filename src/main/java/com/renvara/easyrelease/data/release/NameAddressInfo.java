/*
 * Extends a name with a postal address and a JPEG thumbnail held in a ThumbInfo, and is the base
 * for ModelInfo, OwnerInfo and PropertyInfo. addressDisplayString formats the address for display,
 * copyFrom copies the name, the address and optionally the thumbnail, and isEqualTo compares the
 * same fields. Subclasses extend ensureSubObjects, copyFrom and isEqualTo by calling these first.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;

import com.renvara.easyrelease.app.ERUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NameAddressInfo extends NameInfo {

    private static final long    serialVersionUID = 9070548718058051405L;

    private String               _sAddr;
    private String               _sCity;
    private String               _sState;
    private String               _sZip;
    private String               _sCountry;
    private ThumbInfo            _thumb           = new ThumbInfo();

    public boolean hasThumb() {
        return _thumb.hasThumb();
    }

    public Bitmap getThumb() {
        return _thumb.getThumb();
    }

    public byte[] getThumbData() {
        return _thumb.data();
    }

    /**
     * Encodes the bitmap as JPEG; exceptions from ThumbInfo.setThumb propagate to the caller.
     */
    public void setThumb(Bitmap bmp) throws Exception {
        _thumb.setThumb(bmp, Bitmap.CompressFormat.JPEG);
    }

    @Override
    protected void ensureSubObjects() {
        super.ensureSubObjects();

        if (_thumb == null)
            _thumb = new ThumbInfo();
    }

    /**
     * Builds up to three lines: the street, then city and state joined by a comma, then zip and
     * country joined by a space. Empty parts are skipped and the lines are separated with
     * newlines. For example, city Springfield, zip 12345 and country US, with no street or state,
     * gives "Springfield\n12345 US". An entirely empty address gives null, not an empty string.
     */
    public String addressDisplayString() {
        String ret;

        ArrayList<String> lines = new ArrayList<String>();

        if (!ERUtils.isEmpty(_sAddr)) {
            lines.add(_sAddr);
        }

        StringBuilder stateSB = new StringBuilder();
        if (!ERUtils.isEmpty(_sCity)) {
            stateSB.append(_sCity);
        }

        if (!ERUtils.isEmpty(_sState)) {
            if (stateSB.length() > 0)
                stateSB.append(", ");

            stateSB.append(_sState);
        }

        if (stateSB.length() > 0) {
            lines.add(stateSB.toString());
        }

        StringBuilder countrySB = new StringBuilder();

        if (!ERUtils.isEmpty(_sZip)) {
            countrySB.append(_sZip);
        }

        if (!ERUtils.isEmpty(_sCountry)) {
            if (countrySB.length() > 0)
                countrySB.append(" ");
            countrySB.append(_sCountry);
        }

        if (countrySB.length() > 0) {
            lines.add(countrySB.toString());
        }

        if (lines.size() == 0) {
            ret = null;
        } else {
            StringBuilder finalSB = new StringBuilder();

            for (String s : lines) {
                if (finalSB.length() > 0) {
                    finalSB.append('\n');
                }

                finalSB.append(s);
            }

            ret = finalSB.toString();
        }

        return ret;
    }

    public void copyFrom(NameAddressInfo nai) {
        copyFrom(nai, true);
    }

    public void copyFrom(NameAddressInfo nai, boolean bCopyThumb) {
        // Resolves to NameInfo.copyFrom, which copies only the name; the thumbnail is copied into
        // this object's own holder only when bCopyThumb is true.
        super.copyFrom(nai);

        copyAddressFrom(nai);

        if (bCopyThumb) {
            _thumb.copyFrom(nai.thumb());
        }
    }

    // Can override and add additional equality checks after calling super.isEqualTo(nai, bIncludeThumb)
    public boolean isEqualTo(NameAddressInfo nai, boolean bIncludeThumb) {
        // Thumbnails are compared byte for byte, so two null thumbnail arrays count as equal; when
        // bIncludeThumb is false, thumbnails are ignored.
        return
            super.isEqualTo(nai) &&
            ERUtils.equalStrings(_sAddr, nai.street()) &&
            ERUtils.equalStrings(_sCity, nai.city()) &&
            ERUtils.equalStrings(_sState, nai.state()) &&
            ERUtils.equalStrings(_sZip, nai.zip()) &&
            ERUtils.equalStrings(_sCountry, nai.country()) &&
            (!bIncludeThumb || Arrays.equals(getThumbData(), nai.getThumbData()));
    }

    public String street() {
        return _sAddr;
    }

    public String city() {
        return _sCity;
    }

    public String state() {
        return _sState;
    }

    public String zip() {
        return _sZip;
    }

    public String country() {
        return _sCountry;
    }

    public ThumbInfo thumb() {
        return _thumb;
    }

    /**
     * Copies only the five address fields and leaves the name and thumbnail untouched.
     */
    public void copyAddressFrom(NameAddressInfo nai) {
        _sAddr = nai.street();
        _sCity = nai.city();
        _sState = nai.state();
        _sZip = nai.zip();
        _sCountry = nai.country();
    }

    public void setStreet(String sAddr) {
        _sAddr = sAddr;
    }

    public void setCity(String sCity) {
        _sCity = sCity;
    }

    public void setState(String sState) {
        _sState = sState;
    }

    public void setZip(String sZip) {
        _sZip = sZip;
    }

    public void setCountry(String sCountry) {
        _sCountry = sCountry;
    }

}
