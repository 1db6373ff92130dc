/*
 * Replaces the release's addendum text with the text given through setText when the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseAddendumCmd extends UpdateReleaseStringBaseCmd {

	public UpdateReleaseAddendumCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() {
		_rel.setAddendumText(_s);
	}
}
