package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.version.ReleaseTextVersion;

abstract public class VersionCmd extends UpdatePrefsCmd {
	protected ReleaseTextVersion _rtv;
	protected String _sName;
	protected String _sTitle;
	protected boolean _bUseBranding;
	protected String _sText;

	/**
	 * Subclasses change the version in memory; this class saves the custom versions afterwards.
	 */
	abstract protected void updateVersions() throws Exception;

	/*
	 * Set the custom RTV being run on
	 */
	public void setRtv( ReleaseTextVersion rtv) {
		this._rtv = rtv;
	}

	/*
	 * Set the name, title, branding flag and text to apply
	 */
	public void setInfo( String sName, String sTitle, boolean bUseBranding, String sText) {
		this._sName = sName;
		this._sTitle = sTitle;
		this._bUseBranding = bUseBranding;
		this._sText = sText;
	}

	@Override
	protected void updatePrefs() throws Exception {
		updateVersions();

		// Custom versions are saved after every add, update or delete, before the prefs change
		// notification.
		dm().versionManager().saveCustoms();
	}
}
