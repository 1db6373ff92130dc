/*
 * Writes the first text as the shoot name and the second text as the shoot reference when the
 * update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseShootInfoCmd extends UpdateRelease2StringBaseCmd {

	public UpdateReleaseShootInfoCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.shoot().setName(_s);
		_rel.shoot().setRef(_s2);
	}
}
