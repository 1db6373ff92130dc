/*
 * Stores the chosen LegalLanguage on the default release; setChoice must run before exec, and the
 * choice value must be a LegalLanguage.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateDefaultLanguageCmd extends UpdatePrefsCmd {
	LegalLanguage _ll;

	@Override
	public void setChoice( Choice choice) {
		this._ll = (LegalLanguage)choice.value();
	}

	@Override
	protected void updatePrefs() throws Exception {
		prefs().defaultRelease().setLegalLanguage( this._ll);
	}
}
