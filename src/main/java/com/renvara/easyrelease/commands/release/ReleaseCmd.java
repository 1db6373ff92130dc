/*
 * Base for commands on one release: it holds the target release, gives subclasses the release
 * manager, and reports failures with that release attached.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseManager;

public class ReleaseCmd extends ERCmd {
	protected Release _rel;
	
	public ReleaseCmd(Release rel) {
		_rel = rel;
	}
	
	protected ReleaseManager rm() {
		return dm().rm();
	}
	
	@Override protected void reportFailure() {
		// Pass the offending release to the error handler...
		dm().setError(_sErrMsg, _ex, _rel);
	}
}
