/*
 * Sets the model's gender from a choice. setChoice casts the choice value to Gender, and
 * updateRelease writes it when the command runs; a value of another type makes the cast throw.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateModelGenderCmd extends UpdateReleaseCmd {
	Gender _gender;

	public UpdateModelGenderCmd(Release rel) {
		super(rel);
	}

	@Override public void setChoice(Choice choice) {
		_gender = (Gender)choice.value();
	}

	@Override protected void updateRelease() throws Exception {
		_rel.model().setGender(_gender);
	}
}
