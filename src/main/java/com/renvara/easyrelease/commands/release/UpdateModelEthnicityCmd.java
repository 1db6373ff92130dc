/*
 * Sets the model's ethnicity from a choice. setChoice casts the choice value to Ethnicity, and
 * updateRelease writes it when the command runs; a value of another type makes the cast throw.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateModelEthnicityCmd extends UpdateReleaseCmd {
	Ethnicity _eth;

	public UpdateModelEthnicityCmd(Release rel) {
		super(rel);
	}

	@Override public void setChoice(Choice choice) {
		_eth = (Ethnicity)choice.value();
	}

	@Override protected void updateRelease() throws Exception {
		_rel.model().setEth(_eth);
	}
}
