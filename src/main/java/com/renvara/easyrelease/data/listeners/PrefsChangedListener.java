/*
 * Callback handed the ERPrefs object when preferences change.
 */
package com.renvara.easyrelease.data.listeners;

import com.renvara.easyrelease.data.prefs.ERPrefs;

public interface PrefsChangedListener
{
	void prefsChanged(ERPrefs prefs);
}
