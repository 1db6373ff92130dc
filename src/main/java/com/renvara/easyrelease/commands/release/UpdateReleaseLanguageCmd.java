/*
 * Changes the release's legal language from a choice. The text version is looked up again from
 * preferences, for the release type and the new language, only when the language differs. Choosing
 * the current language keeps the version, though the base steps still clear the PDF.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateReleaseLanguageCmd extends UpdateReleaseCmd {
	LegalLanguage _ll;

	public UpdateReleaseLanguageCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		LegalLanguage llCur = _rel.legalLanguage();
		if (_ll != llCur) {
			_rel.setLegalLanguage(_ll);
			_rel.setGuidTextVersion(dm().prefs().guidEffectiveTextVersion(_rel.releaseType(), _ll));
		}
	}

	@Override public void setChoice(Choice choice) {
		_ll = (LegalLanguage)choice.value();
	}
}
