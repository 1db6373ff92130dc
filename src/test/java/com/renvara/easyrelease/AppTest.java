package com.renvara.easyrelease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renvara.easyrelease.app.ERApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would, each test on fresh data: commands run inline, and the files the
 * app keeps under Start.DATA_DIR are removed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void freshData() {
		resetDataDir();
	}

	@Before
	public void runCommandsInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void clearData() {
		resetDataDir();
	}

	static void resetDataDir() {
		deleteTree(Start.DATA_DIR);
		Start.DATA_DIR.mkdirs();
	}

	static void deleteTree(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				deleteTree(f);
		file.delete();
	}

	protected static ERApplication app() { return ERApplication.app(); }

	protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * The main screen after the disclaimer is agreed to and the settings suggestion put off.
	 */
	protected static Activity startAgreed() {
		Activity act = Start.launch();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return act;
	}

	protected static AlertDialog latestAlert() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dlg);
		return dlg;
	}

	protected static void clickDialogButton(int which) {
		latestAlert().getButton(which).performClick();
		idle();
	}

	/**
	 * Opens the activity that act started last, as the system would.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openStarted(Activity act) throws Exception {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return started;
	}
}
