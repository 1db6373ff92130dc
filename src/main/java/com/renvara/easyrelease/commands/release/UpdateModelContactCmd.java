/*
 * Writes the first text as the model's e-mail and the second text as the model's phone when the
 * update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateModelContactCmd extends UpdateRelease2StringBaseCmd {

	public UpdateModelContactCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.model().contactInfo().setEmail(_s);
		_rel.model().contactInfo().setPhone(_s2);
	}
}
