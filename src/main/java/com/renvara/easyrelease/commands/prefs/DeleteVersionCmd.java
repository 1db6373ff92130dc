/*
 * Deletes a custom RTV: prefs are told first, then the version manager removes it, and on success
 * the top screen can be closed.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.version.ReleaseTextVersion;

/*
 * Delete an existing version
 */
public class DeleteVersionCmd extends VersionCmd {
	boolean _bCloseTop;

	public DeleteVersionCmd( ReleaseTextVersion rtv, boolean bCloseTop) {
		this._rtv = rtv;
		this._bCloseTop = bCloseTop;
	}

	@Override
	protected void updateVersions() throws Exception {
		prefs().aboutToDeleteRtv( this._rtv);
		dm().versionManager().deleteCustomRtv( this._rtv);
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();

		// Runs after super.onSuccess, so the base success handling finishes before the top screen
		// is popped.
		if( this._bCloseTop) {
			ui().popTop();
		}
	}

}
