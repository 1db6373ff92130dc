/*
 * Saves the delete-sent setting from a yes/no choice.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateDeleteSentCmd extends UpdatePrefsCmd {
	boolean _b;

	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		prefs().setDeleteSent( this._b);
	}

	@Override
	public void setChoice( Choice choice) {
		// Only ChoiceBoolean.True turns the setting on; any other value, null included, gives
		// false.
		this._b = choice.value() == Choice.ChoiceBoolean.True;
	}
}
