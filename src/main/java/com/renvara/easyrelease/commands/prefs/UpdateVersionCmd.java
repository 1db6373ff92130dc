/*
 * Copies the name, title, branding flag and a new modified time onto an existing RTV, then updates
 * its text; VersionCmd saves the custom versions afterwards.
 */
package com.renvara.easyrelease.commands.prefs;

import java.util.Date;

/*
 * Update metadata and text of an existing RTV
 */
public class UpdateVersionCmd extends VersionCmd {
	@Override
	protected void updateVersions() throws Exception {
		this._rtv.setName( this._sName);
		this._rtv.setCustomTitle( this._sTitle);
		this._rtv.setShouldUseDefaultBrand( this._bUseBranding);

		this._rtv.setUtcModified( new Date());
		dm().versionManager().updateCustomRtv( this._rtv, this._sText);
	}
}
