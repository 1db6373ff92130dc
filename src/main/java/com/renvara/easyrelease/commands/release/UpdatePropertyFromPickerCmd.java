/*
 * Copies both the property and the owner details of the release picked through setChoice into the
 * edited release, then has the release manager copy the picked release's image.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdatePropertyFromPickerCmd extends UpdateReleasePickerCmd {

	public UpdatePropertyFromPickerCmd(Release rel) {
		super(rel);
	}
	
	@Override protected void updateRelease() throws Exception {
		_rel.property().copyFrom(_relSelected.property());		
		_rel.owner().copyFrom(_relSelected.owner());
		
		// Copy the property's image if it has one...
		dm().rm().copyReleaseImage(_relSelected, _rel);
	}
}
