package com.renvara.easyrelease.commands.prefs;

/*
 * Update the user's default email address.
 * 
 * @see ERPrefs#setPhotographersEmail()
*/
public class UpdateDefaultPhotographerEmailCmd extends UpdatePrefsStringCmd {
	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		// The string is passed as given, so null or empty text reaches the prefs unchanged.
		prefs().setPhotographersEmail( this._s);
	}
}
