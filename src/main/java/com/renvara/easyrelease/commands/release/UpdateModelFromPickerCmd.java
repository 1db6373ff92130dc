/*
 * Copies the model details of the release picked through setChoice into the edited release, then
 * has the release manager copy the picked release's image across.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateModelFromPickerCmd extends UpdateReleasePickerCmd {

	public UpdateModelFromPickerCmd(Release rel) {
		super(rel);
	}
	
	@Override protected void updateRelease() throws Exception {
		_rel.model().copyFrom(_relSelected.model());		
		
		// Copy the model's image if it has one...
		dm().rm().copyReleaseImage(_relSelected, _rel);
	}
}
