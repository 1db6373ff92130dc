/*
 * Settings section with three rows: the delete-sent preference, a link to the disclaimer and the
 * app version. attach binds the rows and must run before populate. Only the first two rows respond
 * to clicks; the version row is display-only.
 */
package com.renvara.easyrelease.ui.settings.section;

import android.app.Activity;
import android.view.View;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.release.DetailItem;
import com.renvara.easyrelease.ui.release.section.ReleaseSection;

public class MiscSection extends ReleaseSection
{
	DetailItem _diMiscDeleteSent;
	DetailItem _diMiscDisclaimer;
	DetailItem _diMiscVersion;

	public MiscSection(Activity act, Release rel)
	{
		super(act, R.id.diMiscHeader, R.string.hdr_misc, rel);
	}

	@Override
	public void attach() throws Exception
	{
	    super.attach();

	    _diMiscDeleteSent = attachDetailItem(R.id.diMiscDeleteSent);
	    _diMiscDisclaimer = attachDetailItem(R.id.diMiscDisclaimer);
	    _diMiscVersion = attachDetailItem(R.id.diMiscVersion);
        _diMiscVersion.setOnClickListener(null); // not clickable
	}

	@Override
	public void populate() throws Exception
	{
	    super.populate();

	    _diMiscDeleteSent.setLabel(R.string.lbl_delete_sent);
		_diMiscDisclaimer.setLabel(R.string.lbl_disclaimer);
		_diMiscVersion.setLabel(R.string.lbl_version);

		// The preference is a boolean, so the row shows one of exactly two fixed strings.
		_diMiscDeleteSent.setText(dm().prefs().shouldDeleteSent() ? R.string.val_delete_sent : R.string.val_dont_delete_sent);
		_diMiscDisclaimer.setText(R.string.val_view_disclaimer);
		// The version text comes from a string resource, not from runtime package data.
		_diMiscVersion.setText(R.string.human_version);
	}

	@Override
	public void onClick(View v)
	{
	    // Taps on the version row would match no case and do nothing.
	    switch (v.getId())
	    {
	    case R.id.diMiscDeleteSent:
	        ui().showEditDeleteSentActivity(_rel);
	        break;
	    case R.id.diMiscDisclaimer:
	        ui().showDisclaimer(false);
	        break;
	    }
	}
}
