package com.renvara.easyrelease.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvara.easyrelease.AppTest;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the settings, versions, mail, contacts and location tests: screens are opened from
 * the intents the app starts and closed as the system would, so the screen below resumes.
 */
public abstract class SetTest extends AppTest {
	/** Runs the activity that act started last and returns its controller. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> open(Activity act) throws Exception {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c;
	}

	/** The list screen after the disclaimer is agreed to and the settings suggestion put off. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> startMain() {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Releases3Activity.class).setup();
		idle();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return (ActivityController<Activity>) c;
	}

	/** Closes a screen that has finished and brings the one below back to the front; no error shows. */
	protected static void back(ActivityController<Activity> top, ActivityController<Activity> below) {
		assertTrue("screen still open", top.get().isFinishing());
		top.pause().stop().destroy();
		below.resume();
		idle();
		assertNoError();
	}

	/** Leaves a screen as Back would. */
	protected static void leave(ActivityController<Activity> top, ActivityController<Activity> below) {
		top.get().finish();
		back(top, below);
	}

	protected static ActivityController<Activity> openSettings(Activity main) throws Exception {
		shadowOf(main).clickMenuItem(5);
		return open(main);
	}

	/** Adds a model release from the list screen; returns its details screen (the wizard is dropped). */
	protected static ActivityController<Activity> addModelRelease(Activity main) throws Exception {
		main.findViewById(R.id.btnAdd).performClick();
		shadowOf(latestAlert().getListView()).performItemClick(0);
		idle();
		ActivityController<Activity> details = open(main);
		shadowOf(main).getNextStartedActivity();
		return details;
	}

	protected static Release release(Activity act) {
		return app().dataManager().rm().getRelease((UUID) act.getIntent().getSerializableExtra("GUID"));
	}

	/** No error dialog is showing. */
	protected static void assertNoError() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		if (dlg != null && dlg.isShowing())
			assertNotEquals(String.valueOf(shadowOf(dlg).getMessage()), app().getString(R.string.title_error), shadowOf(dlg).getTitle());
	}

	protected static String row(Activity act, int id) {
		return ((TextView) act.findViewById(id).findViewById(R.id.txtMain)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Taps a row of scr, types into the text editor it opens and presses Done. */
	protected static void editRow(ActivityController<Activity> scr, int id, String s) throws Exception {
		scr.get().findViewById(id).performClick();
		ActivityController<Activity> ed = open(scr.get());
		((EditText) ed.get().findViewById(R.id.editMain)).setText(s);
		ed.get().findViewById(R.id.btnDone).performClick();
		idle();
		back(ed, scr);
	}

	/** Taps a row of scr and, in the list it opens, the choice holding value. */
	protected static void chooseRow(ActivityController<Activity> scr, int id, Object value) throws Exception {
		scr.get().findViewById(id).performClick();
		ActivityController<Activity> ed = open(scr.get());
		tapChoice(ed.get(), R.id.list, value);
		back(ed, scr);
	}

	protected static void tapChoice(Activity act, int listId, Object value) {
		ListView list = act.findViewById(listId);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (value == null ? ((Choice) a.getItem(i)).value() == null : value.equals(((Choice) a.getItem(i)).value())) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no choice " + value);
	}

	protected static String choices(Activity act, int listId) {
		ListAdapter a = ((ListView) act.findViewById(listId)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(i == 0 ? "" : "|").append(a.getItem(i));
		return sb.toString();
	}
}
