/*
 * Sets the default release's page size from a choice.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdatePdfPageSizeCmd extends UpdatePrefsCmd {
	ReleasePageSize _pageSize;

	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		prefs().defaultRelease().setPageSize( this._pageSize);
	}

	@Override
	public void setChoice( Choice choice) {
		// The cast means the choice must hold a ReleasePageSize, or setChoice throws a
		// ClassCastException.
		this._pageSize = (ReleasePageSize)choice.value();
	}
}
