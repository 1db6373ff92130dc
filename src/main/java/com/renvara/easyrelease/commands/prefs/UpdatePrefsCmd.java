package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.prefs.ERPrefs;

/*
 * Command used to save ERPrefs state
 */
public class UpdatePrefsCmd extends ERCmd {
	protected boolean _bNoChange;		// set to true if our update is a no-op, so we can skip the prefsChanged notification

	@Override
	public void exec() throws Exception {
		// The flag is reset on each run so a no-op from an earlier run cannot suppress this one's
		// notification.
		this._bNoChange = false;

		updatePrefs();

		// Listeners are notified only when the subclass did not mark the update as a no-op.
		if( !this._bNoChange) {
			dm().prefsChanged();
		}
	}

	protected ERPrefs prefs() {
		return dm().prefs();
	}

	protected void updatePrefs() throws Exception {
	}
}
