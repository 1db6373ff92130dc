/*
 * Loads release summaries in exec and hands them to the release manager in onSuccess, with a
 * loading progress dialog shown when the command starts.
 */
package com.renvara.easyrelease.commands.persist;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.ReleaseSummary;

import java.util.ArrayList;

public class LoadReleasesCmd extends ERCmd {
	private ArrayList<ReleaseSummary> _releases;

	@Override
	public void exec() throws Exception {
		// Skips loading when a list is already held, so running exec again keeps the first result.
		if (_releases == null) {
			_releases = dm().rm().loadReleaseSummaries();
		}
	}

	@Override
	protected void onSuccess() {
		dm().rm().setReleases(_releases);

		super.onSuccess();
	}

	@Override protected void onStart() {
		super .onStart();
		showProgressDialog(R.string.msg_loading_releases);
	}
}
