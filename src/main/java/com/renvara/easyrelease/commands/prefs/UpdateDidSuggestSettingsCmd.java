package com.renvara.easyrelease.commands.prefs;

/*
 * Record that settings have been suggested to the user - show the settings screen if requested
 */
public class UpdateDidSuggestSettingsCmd extends UpdatePrefsCmd {
	boolean _bShowSettings;

	public UpdateDidSuggestSettingsCmd( boolean bShowSettings) {
		this._bShowSettings = bShowSettings;
	}

	@Override protected void updatePrefs() throws Exception {
		// The flag is always set to true here, whether or not the settings screen is then shown.
		prefs().setDisplayedSuggestSettings( true);
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();

		if( this._bShowSettings) {
			ui().showSettingsActivity();
		}
	}

}
