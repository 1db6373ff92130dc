/*
 * Callback handed the Release object that changed.
 */
package com.renvara.easyrelease.data.listeners;

import com.renvara.easyrelease.data.release.Release;

public interface ReleaseChangedListener
{
	void releaseChanged(Release rel);
}
