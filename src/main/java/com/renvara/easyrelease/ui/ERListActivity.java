/*
 * Gives list screens the same lifecycle duties as the other base activities. Current-activity
 * registration happens on create and resume, and the reporting session is started and stopped
 * around onStart and onStop. It has only the UI and data manager shortcuts, reaching the
 * application directly for the session calls.
 */
package com.renvara.easyrelease.ui;

import android.app.ListActivity;
import android.os.Bundle;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.DataManager;

/**
 * List-based counterpart of ERActivity, with the same lifecycle duties.
 */
public class ERListActivity extends ListActivity {
	protected UIManager ui() { return ERApplication.app().uiManager(); }
	protected DataManager dm() { return ERApplication.app().dataManager(); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui().setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ERApplication.app().startReportingSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ui().setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		ERApplication.app().stopReportingSession(this);
		super.onStop();
	}
}
