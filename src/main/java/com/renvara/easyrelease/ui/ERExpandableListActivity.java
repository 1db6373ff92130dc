/*
 * Gives expandable-list screens shortcuts to the application's managers. On create and on each
 * resume it makes itself the UI manager's current activity, and it starts a reporting session in
 * onStart and stops it in onStop.
 */
package com.renvara.easyrelease.ui;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.CommandManager;
import com.renvara.easyrelease.data.DataManager;

/**
 * Expandable-list counterpart of ERActivity, with the same lifecycle duties.
 */
public class ERExpandableListActivity extends ExpandableListActivity {
	protected ERApplication app() { return ERApplication.app(); }
	protected UIManager ui() { return app().uiManager(); }
	protected DataManager dm() { return app().dataManager(); }
	protected CommandManager cm() { return app().commandManager(); }

	/**
	 * Rows of adapter views are inflated with their parent for layout params but not attached.
	 */
	protected View inflate(int resId, ViewGroup parent, boolean bAttachToRoot) { return getLayoutInflater().inflate(resId, parent, bAttachToRoot); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering at creation, and not only on resume, lets code that runs from onCreate
		// onward reach this activity through the UI manager.
		ui().setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app().startReportingSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume takes back the current-activity slot from whichever screen held it.
		ui().setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		// The session stops before super.onStop, the mirror image of onStart, which starts it
		// after super.onStart.
		app().stopReportingSession(this);
		super.onStop();
	}
}
