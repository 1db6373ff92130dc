package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerNameCmd;
import com.renvara.easyrelease.data.release.Release;

/**
 * Sets the photographer name on this release.
 */
public class UpdateReleasePhotographerNameCmd extends UpdateReleaseStringBaseCmd {
	public UpdateReleasePhotographerNameCmd(Release rel) {
		super(rel);
	}

	@Override protected void updateRelease() {
		_rel.setPhotographerName(_s);
	}
	
	@Override protected void onSuccess() {
		// The default is filled in only once: when the new name is non-empty and no default exists
		// yet, so an existing default is never overwritten.
		if (!ERUtils.isEmpty(_s) && ERUtils.isEmpty(dm().prefs().defaultRelease().photographerName())) {
			// When the photographer sets his own name and there is no default
			// yet, also update the default so the user won't have to enter it
			// for every new model/property...
			UpdateDefaultPhotographerNameCmd cmd = new UpdateDefaultPhotographerNameCmd(_s);
			app().commandManager().exec(cmd);
		}

		// The base success handling runs after the default is updated.
		super.onSuccess();
	}

}
