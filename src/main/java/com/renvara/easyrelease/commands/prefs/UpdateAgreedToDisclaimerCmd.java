package com.renvara.easyrelease.commands.prefs;

/*
 * Indicate the user has agreed to the EULA - suggest settings afterwards if requested
 */
public class UpdateAgreedToDisclaimerCmd extends UpdatePrefsCmd {
	boolean _bDisplaySuggestSettingsAfter;

	public UpdateAgreedToDisclaimerCmd( boolean bDisplaySuggestSettingsAfter) {
		this._bDisplaySuggestSettingsAfter = bDisplaySuggestSettingsAfter;
	}

	@Override protected void updatePrefs() throws Exception {
		prefs().setAgreedToEula();
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();

		// The suggest-settings screen is shown only after the agreement is saved and the base
		// success handling has run.
		if( this._bDisplaySuggestSettingsAfter) {
			ui().showSuggestSettings();
		}
	}

}
