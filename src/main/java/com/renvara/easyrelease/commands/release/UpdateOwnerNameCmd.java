/*
 * Sets the owner's name to the text given through setText when the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateOwnerNameCmd extends UpdateReleaseStringBaseCmd {

	public UpdateOwnerNameCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() {
		_rel.owner().setName(_s);		
	}
}
