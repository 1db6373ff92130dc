package com.renvara.easyrelease.rel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvara.easyrelease.AppTest;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.AddReleaseCmd;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;
import com.renvara.easyrelease.ui.releases.ReleaseCell3;
import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the release jobs: a back stack of activities run as the system would run them (the
 * one below pauses while another is on top and resumes when it finishes, getting its result).
 */
public abstract class RelTest extends AppTest {
	static final class Open {
		final ActivityController<? extends Activity> ctl;
		final int rc;
		Open(ActivityController<? extends Activity> ctl, int rc) { this.ctl = ctl; this.rc = rc; }
	}

	static final ArrayDeque<Open> stack = new ArrayDeque<>();

	/** Every error the app reports (dm().setError); a test that expects none checks it is empty. */
	static final java.util.List<String> errors = new java.util.ArrayList<>();

	@Before
	public void clearStack() {
		stack.clear();
		errors.clear();
		app().dataManager().addErrorChangedListener((sMsg, ex) -> errors.add(sMsg + (ex == null ? "" : ": " + ex)));
	}

	/** The release list with the disclaimer agreed to and the settings suggestion put off. */
	static Releases3Activity main() {
		ActivityController<Releases3Activity> ctl = Robolectric.buildActivity(Releases3Activity.class).setup();
		idle();
		stack.push(new Open(ctl, -1));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return ctl.get();
	}

	static Activity top() { return stack.peek().ctl.get(); }

	/** The activity started last, from any activity (the system's two records of it kept alike). */
	static IntentForResult nextStarted() {
		shadowOf(top()).getNextStartedActivity();
		return shadowOf(top()).getNextStartedActivityForResult();
	}

	/** Opens the activity started last (from any activity), over the top one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open() throws Exception {
		IntentForResult ifr = nextStarted();
		assertNotNull("nothing started", ifr);
		Class<T> cls = (Class<T>) Class.forName(ifr.intent.getComponent().getClassName());
		stack.peek().ctl.pause();
		ActivityController<T> ctl = Robolectric.buildActivity(cls, ifr.intent).setup();
		stack.push(new Open(ctl, ifr.requestCode));
		idle();
		return ctl.get();
	}

	/** Closes the top activity once it has finished, resumes the one below with its result. */
	static Activity closeFinished() {
		Open o = stack.pop();
		Activity act = o.ctl.get();
		assertTrue(act.getClass().getSimpleName() + " did not finish", act.isFinishing());
		o.ctl.pause().stop().destroy();
		Open below = stack.peek();
		if (o.rc >= 0)
			shadowOf(below.ctl.get()).receiveResult(act.getIntent(), shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		below.ctl.resume();
		idle();
		return below.ctl.get();
	}

	/** Adds a release from the list's menu; returns its details screen, the wizard left unopened. */
	static ReleaseDetailsActivity add(Releases3Activity main, ReleaseType rt) throws Exception {
		menu(main, rt == ReleaseType.Model ? 1 : 2);
		ReleaseDetailsActivity det = open();
		assertEquals(ReleaseWizardActivity.class.getName(), nextStarted().intent.getComponent().getClassName());
		return det;
	}

	static void menu(Activity act, int id) {
		assertTrue(shadowOf(act).clickMenuItem(id));
		idle();
	}

	static void tap(Activity act, int id) {
		View v = act.findViewById(id);
		assertTrue("not shown: " + act.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
		idle();
	}

	static void type(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	static String text(Activity act, int id) {
		return ((android.widget.TextView) act.findViewById(id).findViewById(R.id.txtMain)).getText().toString();
	}

	/** Taps a row of the details screen and opens its editor; types s (if any) and taps Done. */
	static EditReleaseActivity edit(Activity det, int idRow) throws Exception {
		tap(det, idRow);
		return open();
	}

	static Activity done(EditReleaseActivity ed) {
		tap(ed, R.id.btnDone);
		return closeFinished();
	}

	static Activity setText(Activity det, int idRow, String s) throws Exception {
		EditReleaseActivity ed = edit(det, idRow);
		type(ed, R.id.editMain, s);
		return done(ed);
	}

	/** Picks row i of the editor's list (choice screens). */
	static Activity choose(EditReleaseActivity ed, int i) {
		ListView list = ed.findViewById(R.id.list);
		shadowOf(list).performItemClick(i);
		idle();
		return closeFinished();
	}

	static void back(Activity act) {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static Dialog latest() { return ShadowDialog.getLatestDialog(); }

	static String alertTitle() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); }

	static void exec(ERCmd cmd) {
		app().commandManager().exec(cmd);
		idle();
	}

	/** A new release made as Add makes it (its details screen is started, not opened). */
	static Release newRel(ReleaseType rt) {
		exec(new AddReleaseCmd(rt));
		return app().dataManager().rm().getRelease((UUID) nextStarted().intent.getExtras().get("GUID"));
	}

	/** A custom text version, as the settings add one; returns its id. */
	static UUID addVersion(ReleaseType rt, com.renvara.easyrelease.data.LegalLanguage ll, String sName) {
		com.renvara.easyrelease.data.version.ReleaseTextVersion rtv = new com.renvara.easyrelease.data.version.ReleaseTextVersion(rt, ll);
		com.renvara.easyrelease.commands.prefs.AddVersionCmd cmd = new com.renvara.easyrelease.commands.prefs.AddVersionCmd();
		cmd.setRtv(rtv);
		cmd.setInfo(sName, null, false, "%OWNER% for %PROPERTY% agrees with %PHOTOGRAPHER%.");
		exec(cmd);
		return rtv.guid();
	}

	/** Runs an editor's command with the text typed into it. */
	static void set(ERCmd cmd, String s) {
		cmd.setText(s);
		exec(cmd);
	}

	/** What the release list shows, one line per row: "group (n)" or "  name|shoot|status". */
	static String rows(Releases3Activity main) {
		ExpandableListView lv = main.getExpandableListView();
		idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			if (v instanceof ReleaseCell3)
				sb.append("  ").append(tv(v, R.id.txtMain)).append('|').append(tv(v, R.id.txtShoot)).append('|').append(tv(v, R.id.txtStatus));
			else
				sb.append(tv(v, R.id.txtMain)).append(' ').append(tv(v, R.id.txtCount));
			sb.append('\n');
		}
		return sb.toString();
	}

	static String tv(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static Release rel(Activity det) {
		return app().dataManager().rm().getRelease((UUID) det.getIntent().getExtras().get("GUID"));
	}
}
