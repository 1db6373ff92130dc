/*
 * Base activity that loads a Release by its UUID and builds the screen through overridable hooks.
 * onCreate calls loadParams, setContent, attach, populate and addListeners in that order, so
 * subclasses can assume _rel is set before the layout and views are wired. Any exception in that
 * sequence is reported to dm().setError. The release GUID is saved with the instance state so a
 * recreated activity reloads the same release. The change listener added in onCreate is removed in
 * onDestroy.
 */
package com.renvara.easyrelease.ui.release;

import android.content.Intent;
import android.os.Bundle;

import com.renvara.easyrelease.data.listeners.ReleaseChangedListener;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.ui.ERActivity;
import com.renvara.easyrelease.ui.UIManager;

import java.util.UUID;

/**
 * Base Activity for ones that involve Release and Prefs.
 */

public class ReleaseBaseActivity extends ERActivity implements ReleaseChangedListener {

	/**
	 * Null when no GUID was passed. Otherwise it holds either the default release or one fetched
	 * from the release manager.
	 */
	protected Release _rel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			loadParams(savedInstanceState);
			setContent();
			attach();
			populate();
			addListeners();
		} catch (Exception ex) {
			dm().setError("Could not initialize Activity", ex, _rel);
		}
	}

	protected void addListeners() {
		dm().addReleaseChangedListener(this);
	}

	protected void removeListeners() {
		dm().removeReleaseChangedListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (_rel != null)
			outState.putSerializable(UIManager.Key_Guid, _rel.guid());
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onDestroy() {
		removeListeners();
		super.onDestroy();
	}

	protected void loadParams(Bundle savedInstanceState) throws Exception {
		UUID guid;
		// A saved state takes precedence over the extras of the launch intent.
		if (savedInstanceState != null) {
			guid = (UUID) savedInstanceState.getSerializable(UIManager.Key_Guid);
		} else {
			Intent intent = getIntent();
			guid = (UUID) intent.getExtras().get(UIManager.Key_Guid);
		}

		if (guid != null) {
			// A GUID matching the default release in preferences resolves to that object. Any
			// other GUID is looked up through dm().rm().
			if (guid.equals(dm().prefs().defaultRelease().guid())) {
				_rel = dm().prefs().defaultRelease();
			} else {
				_rel = dm().rm().getRelease(guid);
			}
			
			if (_rel == null)
				throw new Exception("Could not find release by id");
		}
	}

	protected void setContent() {
	}

	protected void attach() throws Exception {
	}

	protected void populate() {
	}

	protected void setRelease(Release rel) {
		_rel = rel;
	}

	@Override
	public void releaseChanged(Release rel) {
		// Changes to other releases are ignored. A matching change replaces _rel with the new
		// object and reruns populate.
		if (_rel != null && _rel.guid().equals(rel.guid())) {
			setRelease(rel);
			populate();
		}
	}
}
