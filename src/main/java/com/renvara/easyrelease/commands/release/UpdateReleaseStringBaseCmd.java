/*
 * Holds the text passed to setText, which subclasses write to a release field in updateRelease.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseStringBaseCmd extends UpdateReleaseCmd {
	protected String _s;

	public UpdateReleaseStringBaseCmd(Release rel) {
		super(rel);
	}

	@Override public void setText(String s) {
		_s = s;
	}
}
