/*
 * Adds a second text, set through setText2, for commands that update two fields at once.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateRelease2StringBaseCmd extends UpdateReleaseStringBaseCmd {
	String _s2;

	public UpdateRelease2StringBaseCmd(Release rel) {
		super(rel);
	}
	
	public void setText2(String s) {
		_s2 = s;
	}
}
