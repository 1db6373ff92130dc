package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.release.ReleaseSortMode;

/*
 * Change the release sort mode, skipping the change notification if it is already set
 */
public class UpdateSortModeCmd extends UpdatePrefsCmd {
	ReleaseSortMode _sortMode;

	public UpdateSortModeCmd( ReleaseSortMode sortMode) {
		this._sortMode = sortMode;
	}

	@Override protected void updatePrefs() throws Exception {
		// Picking the mode already set skips both the save and the change notification.
		if( prefs().sortMode() == this._sortMode) {
			this._bNoChange = true;
		} else {
			prefs().setSortMode( this._sortMode);
		}
	}

}
