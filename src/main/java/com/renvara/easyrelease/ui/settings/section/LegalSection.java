/*
 * Settings section for the legal defaults: the release's legal language and the default model and
 * property text versions. attach binds the three rows by id and must precede populate, which uses
 * those fields. Each row opens its own editor, and every editor is passed _rel.
 */
package com.renvara.easyrelease.ui.settings.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.section.ReleaseSection;

public class LegalSection extends ReleaseSection
{
	DetailItem _diLegalLanguage;
	DetailItem _diLegalModelDefault;
	DetailItem _diLegalPropertyDefault;

	public LegalSection(Activity act, Release rel)
	{
		super(act, R.id.diLegalHeader, R.string.hdr_legal_settings, rel);
	}

	@Override
	public void attach() throws Exception
	{
	    super.attach();

	    _diLegalLanguage = attachDetailItem(R.id.diLegalLanguage);
	    _diLegalModelDefault = attachDetailItem(R.id.diLegalModelDefault);
	    _diLegalPropertyDefault = attachDetailItem(R.id.diLegalPropertyDefault);
	}

	@Override
	public void populate() throws Exception
	{
	    super.populate();

	    _diLegalLanguage.setLabel(R.string.lbl_language);
		_diLegalModelDefault.setLabel(R.string.lbl_model);
		_diLegalPropertyDefault.setLabel(R.string.lbl_property);

		// The value is whatever ui() maps the release's legal language to, not the raw language
		// value.
		_diLegalLanguage.setText(ui().languageIdForLanguage(_rel.legalLanguage()));

		// Two lookups happen here: the preferences give the effective text-version guid for Model,
		// then the version manager turns that guid into a name in the release's legal language.
		_diLegalModelDefault.setText(dm().versionManager().versionNameForGuid(dm().prefs().guidEffectiveTextVersion(
				ReleaseType.Model), ReleaseType.Model, _rel.legalLanguage()));
		// Same two-step lookup as the model row, but for ReleaseType.Property; both rows use
		// _rel's language, so changing it renames both.
		_diLegalPropertyDefault.setText(dm().versionManager().versionNameForGuid(dm().prefs().guidEffectiveTextVersion(
				ReleaseType.Property), ReleaseType.Property, _rel.legalLanguage()));
	}

	@Override
	public void onClick(View v)
	{
	    switch (v.getId())
	    {
	    case R.id.diLegalLanguage:
	        ui().showEditDefaultLanguageActivity(_rel);
	        break;
	    case R.id.diLegalModelDefault:
            ui().showEditDefaultModelReleaseActivity(_rel);
            break;
	    case R.id.diLegalPropertyDefault:
            ui().showEditDefaultPropertyReleaseActivity(_rel);
            break;
	    }
	}
}
