/*
 * Writes the text to the model's name for model releases and to the property's name otherwise.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseNameCmd extends UpdateReleaseStringBaseCmd {

	public UpdateReleaseNameCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() {
		if (_rel.isModel())
			_rel.model().setName(_s);
		else
			_rel.property().setName(_s);
	}
}
