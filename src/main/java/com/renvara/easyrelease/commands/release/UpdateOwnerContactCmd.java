/*
 * Writes the first text as the owner's e-mail and the second text as the owner's phone when the
 * update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateOwnerContactCmd extends UpdateRelease2StringBaseCmd {

	public UpdateOwnerContactCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.owner().contactInfo().setEmail(_s);
		_rel.owner().contactInfo().setPhone(_s2);
	}
}
