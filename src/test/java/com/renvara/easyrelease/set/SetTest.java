package com.renvara.easyrelease.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the settings, versions, mail, contacts and location tests: a screen is opened from
 * the intent the app started, and closed as the system would, resuming the one below.
 */
public abstract class SetTest extends AppTest {
	/** The list screen after the disclaimer is agreed to and the settings suggestion put off. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> startMain() {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Releases3Activity.class).setup();
		idle();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return (ActivityController<Activity>) c;
	}

	/** Runs the activity that act started last. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> open(Activity act) throws Exception {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c;
	}

	/** Taps view id of act and runs the activity it starts. */
	protected static ActivityController<Activity> open(Activity act, int id) throws Exception {
		act.findViewById(id).performClick();
		return open(act);
	}

	/** Closes a screen that has finished and resumes the one below, which shows no error. */
	protected static void back(ActivityController<Activity> top, ActivityController<Activity> below) {
		assertTrue("screen still open", top.get().isFinishing());
		top.pause().stop().destroy();
		below.resume();
		idle();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		if (dlg != null && dlg.isShowing())
			assertNotEquals(String.valueOf(shadowOf(dlg).getMessage()), app().getString(R.string.title_error), shadowOf(dlg).getTitle());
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

	/** The value shown in a details or settings row. */
	protected static String row(Activity act, int id) {
		return text((View) act.findViewById(id), R.id.txtMain);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	protected static void type(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	protected static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	protected static void tap(Activity act, int listId, int pos) {
		shadowOf((ListView) act.findViewById(listId)).performItemClick(pos);
		idle();
	}

	/** Taps a row of scr, types into the text editor it opens and presses Done. */
	protected static void editRow(ActivityController<Activity> scr, int id, String s) throws Exception {
		ActivityController<Activity> ed = open(scr.get(), id);
		type(ed.get(), R.id.editMain, s);
		click(ed.get(), R.id.btnDone);
		back(ed, scr);
	}

	/** Taps a row of scr and, in the list it opens, the choice holding value. */
	protected static void chooseRow(ActivityController<Activity> scr, int id, Object value) throws Exception {
		ActivityController<Activity> ed = open(scr.get(), id);
		tapChoice(ed.get(), R.id.list, value);
		back(ed, scr);
	}

	protected static void tapChoice(Activity act, int listId, Object value) {
		ListAdapter a = ((ListView) act.findViewById(listId)).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (java.util.Objects.equals(value, ((Choice) a.getItem(i)).value())) {
				tap(act, listId, i);
				return;
			}
		fail("no choice " + value);
	}

	/** The rows of a list, joined by "|". */
	protected static String choices(Activity act, int listId) {
		ListAdapter a = ((ListView) act.findViewById(listId)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(i == 0 ? "" : "|").append(a.getItem(i));
		return sb.toString();
	}
}
