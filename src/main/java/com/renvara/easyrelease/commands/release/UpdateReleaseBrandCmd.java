/*
 * Sets the release's brand id from a choice whose value is a UUID; if exec runs before setChoice,
 * the brand is set to null.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

import java.util.UUID;

public class UpdateReleaseBrandCmd extends UpdateReleaseCmd {
	UUID _guidBrand;

	public UpdateReleaseBrandCmd(Release rel) {
		super(rel);
	}

	@Override
	public void setChoice(Choice choice) {
		_guidBrand = (UUID)choice.value();
	}

	@Override protected void updateRelease() throws Exception {
		_rel.setGuidBrand(_guidBrand);
	}
}
