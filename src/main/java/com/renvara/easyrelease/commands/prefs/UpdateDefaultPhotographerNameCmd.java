/*
 * Sets the photographer name on the default release, taking the text from the constructor or from
 * setText.
 */
package com.renvara.easyrelease.commands.prefs;

/*
 * Update the photographer name on the default release.
*/
public class UpdateDefaultPhotographerNameCmd extends UpdatePrefsStringCmd {
	public UpdateDefaultPhotographerNameCmd() {}

	public UpdateDefaultPhotographerNameCmd( String sName) {
		this._s = sName;
	}

	@Override
	protected void updatePrefs() throws Exception {
		prefs().defaultRelease().setPhotographerName( this._s);

		// The inherited updatePrefs is empty, so this call currently adds nothing.
		super.updatePrefs();
	}
}
