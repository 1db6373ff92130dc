/*
 * Pairs a release sort mode with a string resource id; toString returns that resource's text
 * through the application.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERApplication;

public class SortChoice  {
	
	ReleaseSortMode _sortMode;
	int				_resId;
	
	public SortChoice(ReleaseSortMode sortMode, int resId) {
		_sortMode = sortMode;
		_resId = resId;
	}
	
	@Override
	public String toString() {
		return ERApplication.app().getString(_resId);
	}
	
	public ReleaseSortMode sortMode() { return _sortMode; }
	
}
