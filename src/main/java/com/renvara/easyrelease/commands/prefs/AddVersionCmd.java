/*
 * Copies the name, title, branding flag and a new modified time onto the RTV, then adds it with
 * its text as a custom version; VersionCmd saves the custom versions afterwards.
 */
package com.renvara.easyrelease.commands.prefs;

import java.util.Date;

/*
 * Add a new version, creating its initial text
 */
public class AddVersionCmd extends VersionCmd {
	@Override
	protected void updateVersions() throws Exception {
		this._rtv.setName( this._sName);
		this._rtv.setCustomTitle( this._sTitle);
		this._rtv.setShouldUseDefaultBrand( this._bUseBranding);

		this._rtv.setUtcModified( new Date());
		dm().versionManager().addCustomRtv( this._rtv, this._sText);
	}
}
