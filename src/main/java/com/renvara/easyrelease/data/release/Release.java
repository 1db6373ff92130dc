/*
 * Holds one model or property release: its identity, type, status, legal text choice, brand, PDF
 * timestamps, signatures, and sub-objects for the shoot, model, property, owner and witness. The
 * release type decides whether the model or the property sub-object supplies the name and
 * thumbnail. The summary methods expose the same data through ReleaseSummary, which is what the
 * database helper flattens into a row. The constructors and updateFromVersion both run
 * ensureSubObjects, so the sub-object getters return non-null objects afterwards. Each comparator
 * orders by one key and falls back to a second key on ties.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.VersionedObject;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Release extends VersionedObject  implements Serializable, ReleaseSummary  {
	private static final long serialVersionUID 		= -2478964059174002863L;
	/**
	 * getCurrentIV reports this number, and updateFromVersion fills in fields that may still be
	 * null at that point.
	 */
	private static final int Version_4 = 4;
	private static final int Version_Current = Version_4;
	
	private UUID 		_guid			= UUID.randomUUID();
	private ReleaseType _rt 			= ReleaseType.Unknown;
	private Date 		_utcModified 	= new Date();
	private int         _idSeq;

	private OwnerInfo 		_owner;
	private String 			_sPhotogName;

	private ReleaseStatus 	_status;
	private String          _sAddendum;
	private UUID            _guidTextVersion;

	/**
	 * This initializer calls into the application's data manager during construction, so a Release
	 * can only be created once the application object is available.
	 */
	private LegalLanguage   _legalLanguage = dm().defaultLegalLanguageForLocale();
	private String          _sCustomText;
	
	private ShootInfo 	_shoot;
	private ModelInfo 	_model;
	private PropertyInfo _property;
	
	private WitnessInfo _witness;

	private boolean     _bUseDefaultBrand;

	private Date        _utcPdfCreated;
	private Date        _utcPdfLastSent;

	private Signatures _sigs;

	private UUID _guidBrand;

	private ReleasePageSize _pageSize;

	/**
	 * Ensures all sub-objects exist. Override to add more or ensure more
	 */
	protected void ensureSubObjects() {
		// Only a missing shoot or signature object is created. A model, property, owner or witness
		// that already exists is asked to fill in its own sub-objects instead of being replaced.
		if (_shoot == null) _shoot = new ShootInfo();

		if (_model == null) {
			_model = new ModelInfo();
		} else {
			_model.ensureSubObjects();
		}

		if (_property == null) {
			_property = new PropertyInfo();
		} else {
			_property.ensureSubObjects();
		}

		if (_owner == null) {
			_owner = new OwnerInfo();
		} else {
			_owner.ensureSubObjects();
		}

		if (_witness == null) {
			_witness = new WitnessInfo();
		} else {
			_witness.ensureSubObjects();
		}

		if (_sigs == null) {
			_sigs = new Signatures();
		}
	}

	protected DataManager dm() { return ERApplication.app().dataManager(); }
	
	/**
	 * Field initializers run first and set a fresh random GUID, type Unknown, the current time as
	 * modified time, and the locale's legal language. The constructor then sets sequence 0, the
	 * default brand, Incomplete status and Letter page size.
	 */
	public Release()
	{
		setSequenceId(0);
    	setShouldUseDefaultBrand(true);
		
		_status = ReleaseStatus.Incomplete;
		_pageSize = ReleasePageSize.Letter;
		
		ensureSubObjects();
		
	}
	
	public Release(ReleaseType rt)
	{
		// Delegating to this() applies every default before the type is set.
		this();
		_rt = rt;
	}

	public Release(UUID guid, ReleaseType rt)
	{
		this();
		_rt = rt;
		// Replaces the random GUID from the field initializer, so an existing identity can be
		// rebuilt.
		_guid = guid;
	}

	public ReleaseType releaseType() { return _rt; }
	
	public void setPageSize(ReleasePageSize rps) { _pageSize = rps; }
	public ReleasePageSize pageSize() { return _pageSize; }
	
	public Date utcModified() { return _utcModified; }
	public boolean isModel() { return _rt == ReleaseType.Model; }
	public UUID guid() { return _guid; }
	/**
	 * Only ReleaseType.Model reads from the model. Every other type, including Unknown, reads from
	 * the property.
	 */
	public String name() { return isModel() ? _model.name() :_property.name(); }
	
	public void setThumb(Bitmap bmp) throws Exception {
		if (isModel()) {
			_model.setThumb(bmp);
		} else {
			_property.setThumb(bmp);
		}
	}
	
	public boolean hasThumb() { return isModel() ? _model.hasThumb() : _property.hasThumb(); }
	
	/**
	 * With no thumbnail stored, a bundled person or city icon is returned instead. The cast
	 * assumes that resource decodes to a BitmapDrawable.
	 */
	public Bitmap getEffectiveThumb() {
		if (!hasThumb()) {
			BitmapDrawable bmd = (BitmapDrawable) app().getResources().
					getDrawable(isModel() ? R.drawable.person_black : R.drawable.city_black);
			return bmd.getBitmap();
		} else {
			return getThumb();
		}
	}
	
	public Bitmap getThumb() { return isModel() ? _model.getThumb() : _property.getThumb(); }
	public byte[] getThumbData() { return isModel() ? _model.getThumbData() : _property.getThumbData(); }
	
	public String toString()
	{
		return name();
	}
	@Override
	public void updateFromVersion(int iv) {
		super.updateFromVersion(iv);
		
		ensureSubObjects();

		if (_legalLanguage == null) _legalLanguage = LegalLanguage.EnglishUS;
			
		if (_pageSize == null) _pageSize = ReleasePageSize.Letter;
	}
	
	@Override
	protected int getCurrentIV() {
		return Version_Current;
	}
	
	protected ERApplication app() {
		return ERApplication.app();
	}
	

	public ShootInfo shoot() { return _shoot; }
	public ModelInfo model() { return _model; }
	public PropertyInfo property() { return _property; }
	public WitnessInfo witness() { return _witness; }
	public OwnerInfo owner() { return _owner; }

	public ReleaseStatus status() {
		// A null status is replaced with Incomplete on first read, so callers never get null.
		if (_status == null) _status = ReleaseStatus.Incomplete;
		
		return _status;
	}
	public void setStatus(ReleaseStatus rs) {
		_status = rs;
	}

	/**
	 * Orders by name, ignoring case, and breaks ties by shoot date with the operands swapped, so
	 * the newer shoot sorts first. For example, "Ann" and "ann" tie on name, and the later shoot
	 * date then comes first.
	 */
	public int compareName(Release rel) {
		int cc = name().compareToIgnoreCase(rel.name());
		if (cc == 0)
			cc = rel.shoot().utc().compareTo(shoot().utc());
		
		return cc;
	}
	public int compareShootDate(Release rel) {
		// Operands are swapped, so later shoot dates sort first, with name as the tie-breaker.
		int cc = rel.shoot().utc().compareTo(shoot().utc());
		if (cc == 0)
			cc = name().compareToIgnoreCase(rel.name());
		
		return cc;
	}

	public int compareShootInfo(Release rel) {
		int cc = shoot().getDisplayString().compareTo(rel.shoot().getDisplayString());
		if (cc == 0)
			cc = compareName(rel);
		
		return cc;
	}

	public int compareStatus(Release rel) {
		// Uses enum declaration order, since ReleaseStatus.compareTo compares ordinals.
		int cc = status().compareTo(rel.status());
		if (cc == 0)
			cc = compareName(rel);
		
		return cc;
	}

	public void setUtcModified(Date utc) { _utcModified = utc; }
	public String photographerName() { return _sPhotogName; }
	public void setPhotographerName(String s) { _sPhotogName = s; }

	public LegalLanguage legalLanguage() { return _legalLanguage; }
	public void setLegalLanguage(LegalLanguage ll) { _legalLanguage = ll; }

	public void setGuidTextVersion(UUID guid) { _guidTextVersion = guid; }
	public UUID guidTextVersion() { return _guidTextVersion; }

	public void setSequenceId(int idSeq) { _idSeq = idSeq; }
	public int sequenceId() { return _idSeq; }

	public void setAddendumText(String s) { _sAddendum = s; }
	public String addendumText() { return _sAddendum; }

	public void setCustomText(String s) { _sCustomText = s; }
	public String customText() { return _sCustomText; }
	public boolean hasCustomText() { return !ERUtils.isEmpty(_sCustomText); }

	public void setShouldUseDefaultBrand(boolean bUseDefaultBrand) { _bUseDefaultBrand = bUseDefaultBrand; }
	public boolean shouldUseDefaultBrand() { return _bUseDefaultBrand; }

	public void setUtcPdfCreated(Date utc) { _utcPdfCreated = utc; }
	public Date utcPdfCreated() { return _utcPdfCreated; }

	public void setUtcPdfLastSent(Date utc) { _utcPdfLastSent = utc; }
	public Date utcPdfLastSent() { return _utcPdfLastSent; }

	public void clearPdfInfo() {
		_utcPdfCreated = null;
		_utcPdfLastSent = null;
	}
	
	public Signatures sigs() { return _sigs; }

	/**
	 * Removes the model/owner and witness signatures; hasUnstableSigs reports whether either of
	 * them is still set.
	 */
	public void clearUnstableSigs() {
		_sigs.setSigModelOwner(null);
		_sigs.setSigWitness(null);
	}

	public boolean hasUnstableSigs() {
		return (_sigs.sigModelOwner() != null || _sigs.sigWitness() != null);
	}

	/**
	 * Reads the field directly rather than status(), so it does not apply the Incomplete default.
	 */
	public boolean canSign() { return _status != ReleaseStatus.Incomplete; }
	public boolean hasWitness() { return !ERUtils.isEmpty(_witness.name()); }

	public boolean hasPdf() { return _utcPdfCreated != null; }
	public UUID guidBrand() { return _guidBrand; }

	public boolean hasAddendum() {
		return !ERUtils.isEmpty(_sAddendum);
	}

	/**
	 * Picking a specific brand turns off the default-brand flag, and setUseDefaultBrand clears the
	 * GUID, so the two stay consistent.
	 */
	public void setGuidBrand(UUID guid)
	{
		_guidBrand 			= guid;
		_bUseDefaultBrand	= false;
	}

	public void setUseDefaultBrand()
	{
		_guidBrand 			= null;
		_bUseDefaultBrand	= true;
	}


	/**
	 * Falls back to the modified time when the shoot has no date, so the stored summary date is
	 * only null if both are null.
	 */
	public Date summaryDate() {
		return shoot().utc() != null ? shoot().utc() : utcModified();
	}

	public String summaryName() {
		return name();
	}

	public ReleaseStatus summaryReleaseStatus() {
		return status();
	}

	public ReleaseType summaryReleaseType() {
		return releaseType();
	}

	public String summaryShootInfo() {
		return shoot().getDisplayString();
	}

	public Bitmap summaryThumb() {
		return getThumb();
	}

	public byte[] summaryThumbData() {
		return getThumbData();
	}

	public int compareSummaryDate(ReleaseSummary rs) {
		// Operands are swapped, giving newest first, with name as the tie-breaker.
		int cc = rs.summaryDate().compareTo(summaryDate());
		if (cc == 0) {
			cc = summaryName().compareToIgnoreCase(rs.summaryName());
		}

		return cc;
	}

	public int compareSummaryName(ReleaseSummary rs) {
		int cc = summaryName().compareToIgnoreCase(rs.summaryName());
		if (cc == 0) {
			cc = rs.summaryDate().compareTo(summaryDate());
		}

		return cc;
	}

	public int compareSummaryShootInfo(ReleaseSummary rs) {
		// Compares display strings case-sensitively, unlike the name comparisons.
		int cc = summaryShootInfo().compareTo(rs.summaryShootInfo());
		if (cc == 0) {
			cc = compareSummaryName(rs);
		}

		return cc;
	}

	public int compareSummaryStatus(ReleaseSummary rs) {
		int cc = summaryReleaseStatus().compareTo(rs.summaryReleaseStatus());
		if (cc == 0) {
			cc = compareSummaryName(rs);
		}

		return cc;
	}


	public String summaryAddendum() {
		return _sAddendum;
	}

	public String summaryLocation() {
		return shoot().getLocationString();
	}

	public String summaryWitnessName() {
		return _witness.name();
	}

	  /**
	   * Accepts only itself as the source. Any other summary causes an exception, so a full
	   * Release is never overwritten from summary data.
	   */
	  public void copyFrom(ReleaseSummary rsNew) throws Exception {
	    if (this != rsNew) {
	      throw new Exception("Releases should not copy from summaries");
	    }
	  }
}
