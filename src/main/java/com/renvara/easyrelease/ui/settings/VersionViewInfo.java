/*
 * View info for the version edit and view screens. It holds the version being shown and whether it
 * was newly made by the activity rather than looked up by guid. EditVersionActivity sets both, and
 * the edit view reads isNew to decide whether to offer delete.
 */
package com.renvara.easyrelease.ui.settings;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;

public class VersionViewInfo extends ViewInfo {
	ReleaseTextVersion _rtv;
	boolean _bIsNew;

	public VersionViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd) {
		super(resIdView, resIdTitle, resIdHelp, cmd);
	}

	public void setRtv(ReleaseTextVersion rtv) {
		_rtv = rtv;
	}
	public ReleaseTextVersion rtv() {
		return _rtv;
	}
	public void setIsNew(boolean b) {
		_bIsNew = b;
	}
	public boolean isNew() {
		return _bIsNew;
	}
}
