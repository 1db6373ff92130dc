/*
 * Saves whether a JPEG of the PDF is attached to emails, taken from a yes/no choice.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdatePdfAttachJpegCmd extends UpdatePrefsCmd {
	boolean _bAttach;

	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		prefs().setShouldAttachJpegOfPdfToEmail( this._bAttach);
	}

	@Override
	public void setChoice( Choice choice) {
		// Any value other than ChoiceBoolean.True, null included, leaves attaching turned off.
		this._bAttach = choice.value() == Choice.ChoiceBoolean.True;
	}
}
