/*
 * Sets the model's parent name to the text given through setText when the command runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateParentNameCmd extends UpdateReleaseStringBaseCmd {

	public UpdateParentNameCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.model().setParentName(_s);
	}
}
