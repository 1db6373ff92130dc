/*
 * Saves the text set through setText as the photographer's BCC address in prefs.
 */
package com.renvara.easyrelease.commands.prefs;

public class UpdatePdfBccCmd extends UpdatePrefsStringCmd {
	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		prefs().setPhotographersBCC( this._s);
	}
}
