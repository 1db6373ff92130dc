/*
 * Sets the owner's type from a choice. setChoice casts its value to OwnerType, and updateRelease
 * writes it; if no choice was set, null is written.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;

public class UpdateOwnerTypeCmd extends UpdateReleaseCmd {

	OwnerType _ot;

	public UpdateOwnerTypeCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() throws Exception {
		_rel.owner().setOwnerType(_ot);
	}

	@Override public void setChoice(Choice choice) {
		_ot = (OwnerType)choice.value();
	}
}
