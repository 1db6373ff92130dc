/*
 * Holds the app's single instance and its command, data and UI managers, and wraps the Flurry
 * analytics calls. It builds the managers in that order at launch, starts them in the same order
 * and stops them in reverse. The static instance is set before any manager is built, because
 * managers reach the application through the static accessor.
 */
package com.renvara.easyrelease.app;

import android.app.Application;
import android.content.Context;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.CommandManager;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.ui.UIManager;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class ERApplication extends Application {
	// public static methods

	public static ERApplication app() { return s_app; }

	// public methods

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come before initManagers, because manager code calls ERApplication.app(), which
		// returns null until this assignment.
		s_app = this;

		initManagers();
		startManagers();
		
		// Runs only after every manager has started, since a failed check reaches the UI manager.
		_mgrCommands.checkLicense();
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so on devices the managers are not
		// stopped here.
		stopManagers();
		
		super.onTerminate();
	}

	public CommandManager commandManager() { return _mgrCommands; }
	public DataManager dataManager() { return _mgrData; }
	public UIManager uiManager() { return _mgrUI; }

	/**
	 * Any exception from Flurry is swallowed, so a missing or bad API key string never breaks the
	 * calling screen.
	 */
	public void startReportingSession(Context ctx) {
		if (s_bUseFlurry) {
			try {
				FlurryAgent.onStartSession(ctx, app().getString(R.string.flurry_api_key));
			}
			catch (Exception ex) {
				// Flurry is optional, ignore
			}
		}
	}
	public void stopReportingSession(Context ctx) {
		if (s_bUseFlurry) {
			try {
				FlurryAgent.onEndSession(ctx);
			}
			catch (Exception ex) {
				// Flurry is optional, ignore
			}
		}
	}
	public void onReportingEvent(String sEvent) {
		if (s_bUseFlurry)
			FlurryAgent.onEvent(sEvent);
	}
	public void onReportingEvent(String sEvent, Map<String, String> mapParams) {
		if (s_bUseFlurry)
			FlurryAgent.onEvent(sEvent, mapParams);
	}

	// private static fields

	private static ERApplication s_app;
	private static boolean s_bUseFlurry = true;

	// private fields

	private CommandManager _mgrCommands;
	private DataManager _mgrData;
	private UIManager _mgrUI;

	// protected methods

	protected void initManagers() {
		_mgrCommands = new CommandManager();
		_mgrCommands.init();

		_mgrData = new DataManager();
		_mgrData.init();

		_mgrUI = new UIManager();
		_mgrUI.init();
	}

	protected void startManagers() {
		_mgrCommands.start();
		_mgrData.start();
		_mgrUI.start();
	}

	/**
	 * Reverse of the start order, so the last manager started is the first one stopped.
	 */
	protected void stopManagers() {
		_mgrUI.stop();
		_mgrData.stop();
		_mgrCommands.stop();
	}
}
