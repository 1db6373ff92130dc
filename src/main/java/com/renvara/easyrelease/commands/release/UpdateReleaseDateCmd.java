/*
 * Holds the date passed to setDate, which subclasses write in updateRelease.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

import java.util.Date;

public class UpdateReleaseDateCmd extends UpdateReleaseCmd {

	protected Date _utc;

	public UpdateReleaseDateCmd(Release rel) {
		super(rel);
	}

	@Override public void setDate(Date utc) {
		_utc = utc;
	}
}
