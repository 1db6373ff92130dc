/*
 * Sets the owner's company name to the text given through setText when the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateOwnerCompanyNameCmd extends UpdateReleaseStringBaseCmd {

	public UpdateOwnerCompanyNameCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.owner().setCompanyName(_s);
	}
}
