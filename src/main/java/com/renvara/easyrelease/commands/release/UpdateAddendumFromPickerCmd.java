/*
 * Copies the addendum text of the release picked through setChoice into the edited release when
 * the update runs.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateAddendumFromPickerCmd extends UpdateReleasePickerCmd {

	public UpdateAddendumFromPickerCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.setAddendumText(_relSelected.addendumText());
	}
}
