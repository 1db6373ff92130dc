package com.renvara.easyrelease.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.CommandManager;
import com.renvara.easyrelease.data.DataManager;

/**
 * Base of the app's activities: access to the managers, and the lifecycle duties every screen
 * shares. The activity that is created or resumes becomes the UI manager's current one, which its
 * dialogs, started activities and commands' progress dialogs use.
 */
public class ERActivity extends Activity {
	protected ERApplication app() { return ERApplication.app(); }
	protected UIManager ui() { return app().uiManager(); }
	protected DataManager dm() { return app().dataManager(); }
	protected CommandManager cm() { return app().commandManager(); }

	/**
	 * With a null root the layout's own root view is returned, ready to be added elsewhere.
	 */
	protected View inflate(int resId, ViewGroup root) { return getLayoutInflater().inflate(resId, root); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here as well as in onResume, so dialogs shown while the screen is still being
		// created already use it.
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
		// A screen coming back to the front takes over again from whatever activity was current
		// before.
		ui().setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		// Ended before super.onStop, the reverse of onStart, where the session starts after
		// super.onStart.
		app().stopReportingSession(this);
		super.onStop();
	}
}
