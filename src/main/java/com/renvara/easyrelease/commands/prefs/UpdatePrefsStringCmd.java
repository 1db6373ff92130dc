package com.renvara.easyrelease.commands.prefs;

/*
 * Command used to save a String to ERPrefs
 */
public class UpdatePrefsStringCmd extends UpdatePrefsCmd {
	protected String _s;

	@Override
	public void setText( String s) {
		// The text is only held here and is applied when the command runs.
		this._s = s;
	}

}
