/*
 * Android Intent that also carries a Release in a field, read back through release(), and can be
 * built with an action string.
 */
package com.renvara.easyrelease.commands.release;

import android.content.Intent;

import com.renvara.easyrelease.data.release.Release;

public class ReleaseIntent extends Intent {
	Release _rel;

	public ReleaseIntent(Release rel) {
		_rel = rel;
	}
	
	public ReleaseIntent(Release rel, String action) {
		super(action);
		_rel = rel;
	}

	public Release release() { return _rel; }
}
