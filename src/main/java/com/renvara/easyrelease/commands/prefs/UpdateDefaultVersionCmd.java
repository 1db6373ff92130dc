/*
 * Makes the version picked in a choice, identified by its UUID, the default for the ReleaseType
 * given to the constructor.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.UUID;

public class UpdateDefaultVersionCmd extends UpdatePrefsCmd {
	UUID _guid;
	ReleaseType _rt;

	/* 
	 * Specify the ReleaseType from the RTV that we are making the default
	 */
	public UpdateDefaultVersionCmd(ReleaseType rt) {
		this._rt = rt;
	}

	@Override
	public void setChoice( Choice choice) {
		this._guid = (UUID)choice.value();
	}

	@Override
	protected void updatePrefs() throws Exception {
		// The default release's current legal language is passed along with the version id and the
		// release type.
		prefs().setDefaultVersion( this._guid, this._rt, prefs().defaultRelease().legalLanguage());
	}
}
