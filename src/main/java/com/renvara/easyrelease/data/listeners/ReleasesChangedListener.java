/*
 * Callback handed the loadable list of release summaries when it changes; implementations may
 * throw any exception.
 */
package com.renvara.easyrelease.data.listeners;

import com.renvara.easyrelease.data.LoadableList;
import com.renvara.easyrelease.data.release.ReleaseSummary;

public interface ReleasesChangedListener
{
	void releasesChanged(LoadableList<ReleaseSummary> listSumm) throws Exception;
}
