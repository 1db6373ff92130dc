/*
 * Holds the app's persisted user preferences: sort mode, EULA agreement, brands with one default,
 * default release settings, per release-type-and-language default text versions, and email
 * options. The whole object is serialized, and updateFromVersion restores any field that comes
 * back null after reading an older form. Text version lookups and the tablet check go through the
 * application's data and UI managers on each call rather than through stored references.
 */
package com.renvara.easyrelease.data.prefs;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.VersionedObject;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.UIManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

@SuppressWarnings("serial")
public class ERPrefs extends VersionedObject implements Serializable
{
	private static final int Version_5 = 5;
	/**
	 * Not final; getCurrentIV returns it and updateFromVersion compares it with Version_5.
	 */
	private static int Version_Current = Version_5; 

	private static final long serialVersionUID = 1018673283739917561L;
	
	protected DataManager dm()
	{
		return ERApplication.app().dataManager(); 
	}
	protected UIManager ui()
	{
		return ERApplication.app().uiManager(); 
	}
	
	/**
	 * A null field of this type means no choice has been made yet.
	 */
	private enum UseAllInOnesInWizard { No, Yes };
	
	public ERPrefs()
	{
		// New prefs start with Letter-size pages in the default release.
		_relDefaults.setPageSize(ReleasePageSize.Letter);
	}
	
	private ReleaseSortMode _sortMode = ReleaseSortMode.Name;
	
	public ReleaseSortMode sortMode()
	{
		return _sortMode;
	}
	
	public void setSortMode(ReleaseSortMode sortMode)
	{
		_sortMode = sortMode;
	}
	
	public void setAgreedToEula()
	{
		_iAgreedToEulaVersion = EulaVersionCurrent;
	}
	
	private static final int EulaVersionCurrent = 1;
	private int _iAgreedToEulaVersion = 0;
	
	/**
	 * Agreement counts only if the stored version reaches the current one: a new object holds 0,
	 * which fails against 1 until setAgreedToEula stores 1.
	 */
	public boolean hasAgreedToEula()
	{
		return _iAgreedToEulaVersion >= EulaVersionCurrent;
	}
	
	private boolean _bDisplayedSuggestSettings = false;
	
	public boolean hasDisplayedSuggestSettings()
	{
		return _bDisplayedSuggestSettings;
	}
	public void setDisplayedSuggestSettings(boolean b)
	{
		_bDisplayedSuggestSettings = b;
	}
	
	@Override
	public void updateFromVersion(int iv)
	{
		super.updateFromVersion(iv);
		// Deserialization does not run this class's field initializers, so fields missing from
		// older saved data come back null and are reset to their defaults here.
		if (_sortMode == null) 
			_sortMode = ReleaseSortMode.Name; 
		if (_mapBrands == null) 
			_mapBrands = new HashMap<UUID, BrandingInfo>(); 
		if (_mapDefaultVersions == null) 
			_mapDefaultVersions = new HashMap<String, UUID>(); 
		
		if (_relDefaults == null) 
			_relDefaults = new Release(); 
		else 
			_relDefaults.updateToCurrentIV(); 
		
		// While Version_Current equals Version_5, this branch runs on every call and clears the
		// JPEG attachment flag.
		if (Version_Current == Version_5)
		{
			_bAttachJpegOfPdfToEmail = false;
		}
	}
	
	@Override
	protected int getCurrentIV()
	{
		return Version_Current;
	}

	private UUID _guidDefaultBrand;
	private HashMap<UUID, BrandingInfo> _mapBrands = new HashMap<UUID, BrandingInfo>(); 
	
	public BrandingInfo defaultBrand()
	{
		return getBrand(_guidDefaultBrand);
	}
	
	public BrandingInfo getBrand(UUID guid)
	{
		// A null id yields null, as does an id that is not in the map.
		return guid == null ? null : _mapBrands.get(guid);
	}
	
	public boolean hasDefaultBrand()
	{
		return _guidDefaultBrand != null;
	}
	
	/**
	 * The brand is stored under its own id and becomes the default; a previous default brand stays
	 * in the map.
	 */
	public BrandingInfo makeDefaultBrand()
	{
		BrandingInfo bi = new BrandingInfo();
		
		_mapBrands.put(bi.guid(), bi);
		_guidDefaultBrand = bi.guid();
		return bi;
	}
	
	public void deleteBrand(BrandingInfo bi)
	{
		_mapBrands.remove(bi.guid());
		// Clearing the id means defaultBrand returns null afterwards.
		if (bi.guid().equals(_guidDefaultBrand))
			_guidDefaultBrand = null;
	}
 
	private Release _relDefaults = new Release();
	
	public Release defaultRelease()
	{
		return _relDefaults;
	}
	
	public UUID guidEffectiveTextVersion(ReleaseType rt) throws Exception
	{
		return guidEffectiveTextVersion(rt, _relDefaults.legalLanguage());
	}
	
	public UUID guidEffectiveTextVersion(ReleaseType rt, LegalLanguage ll) throws Exception
	{
		// An explicit default wins: after setDefaultVersion(g, rt, ll) this returns g, and once
		// that entry is removed the version manager's default for rt and ll is used.
		UUID guid = guidDefaultVersion(rt, ll);
		
		if (guid == null)
		{
			// there is no explicitly-set default - use the version manager's default for this release type
			ReleaseTextVersion rtv = dm().versionManager().defaultVersion(rt, ll);
			
			guid = rtv.guid();
		}
		
		return guid;	
	}
	
	public void aboutToDeleteRtv(ReleaseTextVersion rtv)
	{
		UUID guid = guidDefaultVersion(rtv.releaseType(), rtv.legalLanguage());
		
		// Only the entry for this version's type and language is checked, and it is cleared only
		// when it names the version being deleted.
		if (guid != null && guid.equals(rtv.guid()))
		{
			// unset the default
			setDefaultVersion(null, rtv.releaseType(), rtv.legalLanguage());
		}
	}
	
	/**
	 * Keyed by the version manager's key for a release type and legal language; values are text
	 * version ids.
	 */
	private HashMap<String, UUID> _mapDefaultVersions = new HashMap<String, UUID>(); 
	
	private UUID guidDefaultVersion(ReleaseType rt, LegalLanguage ll)
	{
		String sKey = dm().versionManager().makeKey(rt, ll);
		return _mapDefaultVersions.get(sKey);
	}
	
	public void setDefaultVersion(UUID guid, ReleaseType rt, LegalLanguage ll)
	{
		String sKey = dm().versionManager().makeKey(rt, ll);

		// Removing the entry makes guidEffectiveTextVersion fall back to the version manager.
		if (guid == null)
			_mapDefaultVersions.remove(sKey);
		else
			_mapDefaultVersions.put(sKey, guid);
	}
	
	public void setDefaultVersion(UUID guid, ReleaseType rt)
	{
		setDefaultVersion(guid, rt, _relDefaults.legalLanguage());
	}
	
	
	// ****************************
	// photographer's email stuff
	// ****************************
	
	private String _sPhotogEmail;
	public String photographersEmail()
	{
		// An unset address reads as an empty string, unlike photographersBCC, which can return
		// null.
		return _sPhotogEmail == null ? "" : _sPhotogEmail;
	}
	public void setPhotographersEmail(String s)
	{
		_sPhotogEmail = s;
	}
	
	private String _sPhotogBCC;
	
	public String photographersBCC()
	{
		return _sPhotogBCC;
	}
	public void setPhotographersBCC(String s)
	{
		_sPhotogBCC = s;
	}

	private boolean _bAttachJpegOfPdfToEmail = false;
	
	public boolean shouldAttachJpegOfPdfToEmail()
	{
		return _bAttachJpegOfPdfToEmail;
	}
	public void setShouldAttachJpegOfPdfToEmail(boolean b)
	{
		_bAttachJpegOfPdfToEmail = b;
	}
	
	private boolean _bDirectSend;
	
	public boolean shouldDirectSend()
	{
		return _bDirectSend;
	}
	
	public boolean shouldDeleteSent()
	{
		return _bDeleteSent;
	}
	
	public void setDeleteSent(boolean b)
	{
		_bDeleteSent = b;
	}
	
	private boolean _bDeleteSent = true;
	
	public boolean useAllInOnesInWizard()
	{
		// On first use the value comes from the device type, with a tablet meaning yes; it is then
		// stored and saved with the prefs.
		if (_useAllInOnesInWizard == null)
		{
			_useAllInOnesInWizard = ui().isTablet() ? UseAllInOnesInWizard.Yes : UseAllInOnesInWizard.No;
		}
		
		return _useAllInOnesInWizard == UseAllInOnesInWizard.Yes;
	}
	
	public void setUseAllInOnesInWizard(boolean bValue)
	{
		_useAllInOnesInWizard = bValue ? UseAllInOnesInWizard.Yes : UseAllInOnesInWizard.No;
	}
	
	private UseAllInOnesInWizard _useAllInOnesInWizard = null;
}
