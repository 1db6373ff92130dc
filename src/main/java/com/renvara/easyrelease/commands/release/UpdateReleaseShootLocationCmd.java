/*
 * Writes the first text as the shoot country and the second text as the shoot region when the
 * update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseShootLocationCmd extends UpdateRelease2StringBaseCmd {

	public UpdateReleaseShootLocationCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.shoot().setCountry(_s);
		_rel.shoot().setRegion(_s2);
	}
}
