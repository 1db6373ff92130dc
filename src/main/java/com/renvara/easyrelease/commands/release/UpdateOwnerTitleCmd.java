/*
 * Sets the owner's title to the text given through setText when the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateOwnerTitleCmd extends UpdateReleaseStringBaseCmd {

	public UpdateOwnerTitleCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.owner().setTitle(_s);
	}
}
