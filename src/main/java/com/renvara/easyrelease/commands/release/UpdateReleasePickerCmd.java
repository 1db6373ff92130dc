/*
 * Base for picker commands: setChoice resolves the chosen release through the release manager, and
 * subclasses copy fields from it in updateRelease.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateReleasePickerCmd extends UpdateReleaseCmd  {
	protected Release _relSelected;

	public UpdateReleasePickerCmd(Release rel) {
		super(rel);
	}

	@Override public void setChoice(Choice choice) {
		_relSelected = dm().rm().getChoiceRelease(choice);
	}

}
