package com.renvara.easyrelease.rel;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.*;
import com.renvara.easyrelease.commands.prefs.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.data.version.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.edit.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the release screens as the system would: a back stack where the activity below pauses
 * while another is on top, and resumes, with its result, when that one finishes. Any error the app
 * reports (dm().setError) fails the test.
 */
public abstract class RelTest extends AppTest {
	static final class Open {
		final ActivityController<? extends Activity> ctl;
		final int rc;
		Open(ActivityController<? extends Activity> ctl, int rc) { this.ctl = ctl; this.rc = rc; }
	}

	static final ArrayDeque<Open> stack = new ArrayDeque<>();
	static final List<String> errors = new ArrayList<>();

	@Before
	public void clearStack() {
		stack.clear();
		errors.clear();
		app().dataManager().addErrorChangedListener((sMsg, ex) -> errors.add(sMsg + " " + ex));
	}

	/** The app starts again, reading what it saved. */
	void restart() {
		app().onCreate();
		clearStack();
	}

	@After
	public void noErrors() { assertTrue(errors.toString(), errors.isEmpty()); }

	/** The release list as it starts, on top of an empty stack. */
	static Releases3Activity launch() {
		stack.clear();
		stack.push(new Open(Robolectric.buildActivity(Releases3Activity.class).setup(), -1));
		idle();
		return (Releases3Activity) top();
	}

	/** The release list with the disclaimer agreed to and the settings suggestion put off. */
	static Releases3Activity main() {
		Releases3Activity main = launch();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return main;
	}

	static Activity top() { return stack.peek().ctl.get(); }

	/** The activity started last, from any activity. */
	static IntentForResult nextStarted() {
		shadowOf(top()).getNextStartedActivity();
		return shadowOf(top()).getNextStartedActivityForResult();
	}

	static String started() { return nextStarted().intent.getComponent().getClassName(); }

	/** Opens the activity started last over the top one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open() throws Exception {
		IntentForResult ifr = nextStarted();
		assertNotNull("nothing started", ifr);
		Class<T> cls = (Class<T>) Class.forName(ifr.intent.getComponent().getClassName());
		stack.peek().ctl.pause();
		stack.push(new Open(Robolectric.buildActivity(cls, ifr.intent).setup(), ifr.requestCode));
		idle();
		return (T) top();
	}

	/** Removes the top activity, which must have finished; the one below resumes with its result. */
	static Activity closeFinished() {
		Open o = stack.pop();
		Activity act = o.ctl.get();
		assertTrue(act.getClass().getSimpleName() + " did not finish", act.isFinishing());
		o.ctl.pause().stop().destroy();
		if (o.rc >= 0)
			shadowOf(top()).receiveResult(act.getIntent(), shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		stack.peek().ctl.resume();
		idle();
		return top();
	}

	static Activity close(Activity act) {
		act.finish();
		return closeFinished();
	}

	/** Adds a release from the list's menu; returns its details screen (the wizard is not opened). */
	static ReleaseDetailsActivity add(Releases3Activity main, ReleaseType rt) throws Exception {
		menu(main, rt == ReleaseType.Model ? 1 : 2);
		ReleaseDetailsActivity det = open();
		assertEquals(ReleaseWizardActivity.class.getName(), started());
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

	static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	static void type(Activity act, int id, String s) { ((TextView) act.findViewById(id)).setText(s); }

	static String tv(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static String shown(Activity act, int id) { return ((TextView) act.findViewById(id)).getText().toString(); }

	/** The main text of a row of the details screen. */
	static String text(Activity act, int idRow) { return tv(act.findViewById(idRow), R.id.txtMain); }

	static String title(Activity ed) { return tv(ed.getWindow().getDecorView(), R.id.txtTitle); }

	static String alertTitle() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); }

	static String alertMsg() { return String.valueOf(shadowOf(latestAlert()).getMessage()); }

	static String str(int resId, Object... args) { return app().getString(resId, args); }

	static EditReleaseActivity edit(Activity det, int idRow) throws Exception {
		tap(det, idRow);
		return open();
	}

	static Activity done(EditReleaseActivity ed) {
		tap(ed, R.id.btnDone);
		return closeFinished();
	}

	/** Opens a row's editor, types s into its field and taps Done. */
	static Activity setText(Activity det, int idRow, String s) throws Exception {
		EditReleaseActivity ed = edit(det, idRow);
		type(ed, R.id.editMain, s);
		return done(ed);
	}

	/** Taps row i of a choice editor, which saves it and closes. */
	static Activity choose(EditReleaseActivity ed, int i) {
		shadowOf((ListView) ed.findViewById(R.id.list)).performItemClick(i);
		idle();
		return closeFinished();
	}

	static void back(Activity act) {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void exec(ERCmd cmd) {
		app().commandManager().exec(cmd);
		idle();
	}

	/** Runs an editor's command with the text typed into it. */
	static void set(ERCmd cmd, String s) {
		cmd.setText(s);
		exec(cmd);
	}

	static final Date JUNE_2021 = new Date(121, 5, 1);

	static void shootDate(Release rel, Date utc) {
		UpdateReleaseShootDateCmd cmd = new UpdateReleaseShootDateCmd(rel);
		cmd.setDate(utc);
		exec(cmd);
	}

	static void age(Release rel, DOBType dobType) {
		UpdateModelDOBCmd cmd = new UpdateModelDOBCmd(rel);
		cmd.setDOBType(dobType);
		exec(cmd);
	}

	static void set2(UpdateRelease2StringBaseCmd cmd, String s, String s2) {
		cmd.setText2(s2);
		set(cmd, s);
	}

	/** A new release made as Add makes it (its details screen is started, not opened). */
	static Release newRel(ReleaseType rt) {
		exec(new AddReleaseCmd(rt));
		return rel(nextStarted().intent.getExtras());
	}

	static Release rel(android.os.Bundle extras) { return app().dataManager().rm().getRelease((UUID) extras.get("GUID")); }

	static Release rel(Activity act) { return rel(act.getIntent().getExtras()); }

	/** A custom text version, as the settings add one; returns its id. */
	static UUID addVersion(ReleaseType rt, LegalLanguage ll) {
		ReleaseTextVersion rtv = new ReleaseTextVersion(rt, ll);
		AddVersionCmd cmd = new AddVersionCmd();
		cmd.setRtv(rtv);
		cmd.setInfo("Short", null, false, "%OWNER% for %PROPERTY% agrees with %PHOTOGRAPHER%.");
		exec(cmd);
		return rtv.guid();
	}

	static Signature sig() {
		Signature sig = new Signature();
		sig.addPoint(new PointF(5, 5), true);
		sig.addPoint(new PointF(50, 20), false);
		return sig;
	}

	/** What the release list shows, a line per row: "group (n)" or "  name|shoot|status". */
	static String rows(Releases3Activity main) {
		idle();
		ExpandableListView lv = main.getExpandableListView();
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

	/** The list row whose main text is s. */
	static View row(Releases3Activity main, String s) {
		rows(main);
		ExpandableListView lv = main.getExpandableListView();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (tv(lv.getChildAt(i), R.id.txtMain).equals(s))
				return lv.getChildAt(i);
		throw new AssertionError("no row " + s);
	}
}
