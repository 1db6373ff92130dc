package com.renvara.easyrelease;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a device would: ERApplication from the manifest, then the
 * launcher activity. Its screen, with any dialog over it, is saved as target/start.png.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The app's files live here; a device creates this folder, Robolectric does not.
	 */
	public static final File DATA_DIR = new File("/data/data/com.renvara.easyrelease");

	@Test
	public void start() throws Exception {
		// Made before launch so the application finds its data folder.
		DATA_DIR.mkdirs();
		Releases3Activity act = launch();
		File file = screenshot(act, "start");
		System.out.println("The release list is on screen; its picture is in " + file);
	}

	/**
	 * The app keeps its files under DATA_DIR, whose parent a device provides; here it is made
	 * before the application starts.
	 */
	public static Releases3Activity launch() {
		Releases3Activity act = Robolectric.buildActivity(Releases3Activity.class).setup().get();
		// Runs work posted to the main looper, such as loading the list, before the screen is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	/**
	 * Draws the activity's window, and the newest dialog over it, into target/NAME.png.
	 */
	public static File screenshot(Activity act, String sName) throws Exception {
		View root = act.getWindow().getDecorView();
		// createBitmap needs a laid-out window: a width or height of 0 throws.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg != null && dlg.isShowing()) {
			View vDlg = dlg.getWindow().getDecorView();
			// Centres the dialog over the window.
			canvas.translate((root.getWidth() - vDlg.getWidth()) / 2f, (root.getHeight() - vDlg.getHeight()) / 2f);
			vDlg.draw(canvas);
		}
		File file = new File("target/" + sName + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return file;
	}
}
