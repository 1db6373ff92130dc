/*
 * Base class for release sections: it forwards the header view and text ids to Section and keeps
 * the Release that subclasses read as _rel.
 */
package com.renvara.easyrelease.ui.release.section;

import android.app.Activity;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.Section;

public class ReleaseSection extends Section
{
	protected Release _rel;

	public ReleaseSection(Activity act, int resIdHeader, int resIdHeaderText, Release rel)
	{
		super(act, resIdHeader, resIdHeaderText);
		_rel = rel;
	}
}
