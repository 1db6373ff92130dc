/*
 * Sets the shoot date to the date given through setDate when the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseShootDateCmd extends UpdateReleaseDateCmd {

	public UpdateReleaseShootDateCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.shoot().setUtc(_utc);
	}
}
