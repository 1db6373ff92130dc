/*
 * Command that runs the base command step first, then asks the release manager to delete every
 * release.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.commands.ERCmd;

public class DeleteAllCmd extends ERCmd {

	public DeleteAllCmd() {
	}

	@Override public void exec() throws Exception {
		super.exec();
		
		dm().rm().deleteAllReleases();
	}
}
