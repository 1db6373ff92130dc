package com.renvara.easyrelease;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.*;
import com.renvara.easyrelease.commands.prefs.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.*;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.data.version.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.edit.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import com.renvara.easyrelease.ui.settings.SettingsActivity;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would, each test on fresh data: commands run inline, and the files the
 * app keeps under Start.DATA_DIR are removed after each test. Screens form a back stack: the
 * activity below pauses while another is on top, and resumes, with its result, when that one
 * finishes. Any error the app reports (dm().setError) fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** An open activity and the request code it was started with (-1: none). */
	static final class Open {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		Open(ActivityController<? extends Activity> controller, int requestCode) { this.controller = controller; this.requestCode = requestCode; }
	}

	/**
	 * The top activity is first: push and peek both work at the head. The stack is static, so each
	 * test clears it before use.
	 */
	static final ArrayDeque<Open> stack = new ArrayDeque<>();
	/** The errors the app reported during the test. */
	static final List<String> errors = new ArrayList<>();

	/**
	 * Also removes files left behind by an earlier run, before the first test starts.
	 */
	@BeforeClass
	public static void freshData() { resetDataDir(); }

	@Before
	public void runCommandsInline() {
		// AsyncTask work runs on the calling thread, so idle() on the main looper settles
		// everything a command starts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		clearStackAndListenForErrors();
	}

	@After
	public void noErrorsThenClearData() {
		// The data is cleared in finally, so a test failed by reported errors still leaves the
		// next test with fresh data.
		try {
			assertNoError();
		} finally {
			resetDataDir();
		}
	}

	static void clearStackAndListenForErrors() {
		stack.clear();
		errors.clear();
		// An error set before this listener is attached, for example while the app starts, would
		// otherwise go unseen.
		if (app().dataManager().data().getErrorMessage() != null)
			errors.add(app().dataManager().data().getErrorMessage());
		app().dataManager().addErrorChangedListener((sMsg, ex) -> errors.add(sMsg + " " + ex));
	}

	static void resetDataDir() {
		deleteTree(Start.DATA_DIR);
		Start.DATA_DIR.mkdirs();
	}

	static void deleteTree(File file) {
		// listFiles() returns null for a plain file or a missing path, so recursion stops there.
		// Children go first because File.delete() fails on a directory that still has entries.
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				deleteTree(f);
		file.delete();
	}

	protected static void assertNoError() {
		// Work still queued on the main looper may report an error, so it runs before the check.
		idle();
		assertTrue(errors.toString(), errors.isEmpty());
	}

	/** These errors, in this order, were reported since the last check: they were expected. */
	protected static void assertErrorReported(String... starts) {
		idle();
		// The count must match exactly and each message must start with its prefix, in order.
		// Clearing afterwards keeps the @After check from failing on errors the test expected.
		assertEquals(errors.toString(), starts.length, errors.size());
		for (int i = 0; i < starts.length; i++)
			assertTrue(errors.toString(), errors.get(i).startsWith(starts[i]));
		errors.clear();
	}

	protected static ERApplication app() { return ERApplication.app(); }

	protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** The app starts again, reading what it saved. */
	protected static void restart() {
		// The old stack is dropped; activities from before the restart no longer take part.
		app().onCreate();
		clearStackAndListenForErrors();
	}

	// --- the back stack ---

	/** The release list as it starts, on top of an empty stack. */
	protected static Releases3Activity launch() {
		stack.clear();
		// -1 because the list is not started for a result, so nothing is delivered to it.
		stack.push(new Open(Robolectric.buildActivity(Releases3Activity.class).setup(), -1));
		idle();
		return (Releases3Activity) top();
	}

	/** The release list with the disclaimer agreed to and the settings suggestion put off. */
	protected static Releases3Activity startAgreed() {
		Releases3Activity main = launch();
		// The disclaimer comes first and the settings suggestion second. Each click acts on the
		// newest dialog, so the order matters.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		return main;
	}

	protected static Activity top() { return stack.peek().controller.get(); }

	/** The activity started last, from any activity (null: none). */
	protected static IntentForResult nextStarted() {
		// A start is recorded twice, once as a plain intent and once with its request code. Taking
		// both keeps the two queues in step. Each call uses up one start, so calling again returns
		// the next one.
		shadowOf(top()).getNextStartedActivity();
		return shadowOf(top()).getNextStartedActivityForResult();
	}

	protected static String startedClassName() { return nextStarted().intent.getComponent().getClassName(); }

	/** Opens the activity started last over the top one, which pauses. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open() throws Exception {
		IntentForResult started = nextStarted();
		assertNotNull("nothing started", started);
		// The class comes from the intent's component, so the start must name its activity
		// explicitly.
		Class<T> cls = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
		// The activity below pauses before the new one is created, in the order a device uses.
		stack.peek().controller.pause();
		// The request code is kept so closeFinished() knows whether the activity below expects a
		// result.
		stack.push(new Open(Robolectric.buildActivity(cls, started.intent).setup(), started.requestCode));
		idle();
		return (T) top();
	}

	/** Clicks view id of act and opens the activity it starts. */
	protected static <T extends Activity> T clickAndOpen(Activity act, int id) throws Exception {
		click(act, id);
		return open();
	}

	/**
	 * Removes the top activity, which must have finished; the one below resumes with its result
	 * and shows no error.
	 */
	protected static Activity closeFinished() {
		Open o = stack.pop();
		Activity act = o.controller.get();
		assertTrue(act.getClass().getSimpleName() + " did not finish", act.isFinishing());
		// The top activity is taken down first. The result then reaches the one below before it
		// resumes, so its onActivityResult runs ahead of onResume, as on a device.
		o.controller.pause().stop().destroy();
		if (o.requestCode >= 0)
			shadowOf(top()).receiveResult(act.getIntent(), shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		stack.peek().controller.resume();
		assertNoError();
		return top();
	}

	/** Leaves act, the top activity, as Back would. */
	protected static Activity close(Activity act) {
		act.finish();
		return closeFinished();
	}

	// --- screens of the app ---

	protected static SettingsActivity openSettings(Activity main) throws Exception {
		clickMenuItem(main, 5);
		return open();
	}

	/** Adds a release from the list's menu; returns its details screen (the wizard it starts is not opened). */
	protected static ReleaseDetailsActivity addRelease(Activity main, ReleaseType rt) throws Exception {
		clickMenuItem(main, rt == ReleaseType.Model ? 1 : 2);
		ReleaseDetailsActivity details = open();
		assertEquals(ReleaseWizardActivity.class.getName(), startedClassName());
		return details;
	}

	/** Adds a release from the list's menu and opens the wizard its details screen starts. */
	protected static ReleaseWizardActivity addReleaseInWizard(Activity main, ReleaseType rt) throws Exception {
		clickMenuItem(main, rt == ReleaseType.Model ? 1 : 2);
		// The first open() is the details screen. The second is the wizard that the details screen
		// starts.
		open();
		return open();
	}

	/** A new release made as Add makes it (its details screen is started, not opened). */
	protected static Release newRelease(ReleaseType rt) {
		exec(new AddReleaseCmd(rt));
		// Add starts the details screen with the release's id in the "GUID" extra. Reading that
		// extra uses up the start, so that screen is never opened.
		return app().dataManager().rm().getRelease((UUID) nextStarted().intent.getExtras().get("GUID"));
	}

	/** The release a screen was opened for. */
	protected static Release release(Activity act) {
		return app().dataManager().rm().getRelease((UUID) act.getIntent().getExtras().get("GUID"));
	}

	/** Taps a row (or button) of act and opens the editor it starts. */
	protected static EditReleaseActivity openEditor(Activity act, int idRow) throws Exception {
		return clickAndOpen(act, idRow);
	}

	/** The section header's Edit button opens the all-in-one editor. */
	protected static EditReleaseActivity openAllInOneEditor(Activity details, int idHeader) throws Exception {
		// The Edit button is looked up inside the given header, because every section header holds
		// a button with this id.
		details.findViewById(idHeader).findViewById(R.id.btnEdit).performClick();
		idle();
		return open();
	}

	/** Taps Done on the top editor, which closes. */
	protected static Activity clickDone(Activity editor) {
		click(editor, R.id.btnDone);
		return closeFinished();
	}

	/** Opens a row's editor, types s into its field and taps Done. */
	protected static Activity editRow(Activity act, int idRow, String s) throws Exception {
		EditReleaseActivity editor = openEditor(act, idRow);
		type(editor, R.id.editMain, s);
		return clickDone(editor);
	}

	/** Opens a row's choice editor and taps the choice holding value, which saves it and closes. */
	protected static Activity chooseRow(Activity act, int idRow, Object value) throws Exception {
		clickChoice(openEditor(act, idRow), R.id.list, value);
		return closeFinished();
	}

	/** Signs on an open signature screen with a finger stroke and taps Finished, which closes it. */
	protected static Activity signAndFinish(Activity signatureScreen) {
		touch(signatureScreen.findViewById(R.id.sig), 10, 40, 120, 60);
		click(signatureScreen, R.id.btnFinished);
		assertEquals(Activity.RESULT_OK, shadowOf(signatureScreen).getResultCode());
		return closeFinished();
	}

	/** The page the wizard shows: the animator's other child keeps the page shown before it. */
	protected static EditReleaseView wizardPage(Activity wizard) {
		ViewAnimator animator = wizard.findViewById(R.id.animator);
		// The page is the first child of the animator's current view. Searching the whole activity
		// could find a field on the page shown before.
		return (EditReleaseView) ((ViewGroup) animator.getCurrentView()).getChildAt(0);
	}

	protected static void typeOnPage(Activity wizard, int id, String s) { ((TextView) wizardPage(wizard).findViewById(id)).setText(s); }

	protected static void nextPage(Activity wizard) { click(wizard, R.id.btnDone); }

	protected static void selectFromListOnPage(Activity wizard) {
		wizardPage(wizard).findViewById(R.id.btnSelectFromList).performClick();
		idle();
	}

	protected static void clickListItemOnPage(Activity wizard, int idList, int position) {
		shadowOf((ListView) wizardPage(wizard).findViewById(idList)).performItemClick(position);
		idle();
	}

	// --- views ---

	protected static void clickMenuItem(Activity act, int id) {
		assertTrue(shadowOf(act).clickMenuItem(id));
		idle();
	}

	protected static void click(Activity act, int id) {
		View v = act.findViewById(id);
		// A hidden view fails the test instead of being clicked, because performClick() would
		// still fire on it.
		assertTrue("not shown: " + act.getResources().getResourceEntryName(id), v.isShown());
		v.performClick();
		idle();
	}

	protected static void clickListItem(Activity act, int idList, int position) {
		shadowOf((ListView) act.findViewById(idList)).performItemClick(position);
		idle();
	}

	protected static void clickChoice(Activity act, int idList, Object value) {
		ListAdapter adapter = ((ListView) act.findViewById(idList)).getAdapter();
		// The first choice whose value equals the given value is clicked; Objects.equals also
		// matches a null value. If no choice matches, the test fails.
		for (int i = 0; i < adapter.getCount(); i++)
			if (Objects.equals(value, ((Choice) adapter.getItem(i)).value())) {
				clickListItem(act, idList, i);
				return;
			}
		fail("no choice " + value);
	}

	/** The rows of a list, joined by "|". */
	protected static String listItems(Activity act, int idList) {
		ListAdapter adapter = ((ListView) act.findViewById(idList)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(i == 0 ? "" : "|").append(adapter.getItem(i));
		return sb.toString();
	}

	/** A finger down at (x0, y0), moved to the middle, and up at (x1, y1). */
	protected static void touch(View v, float x0, float y0, float x1, float y1) {
		// Down, move and up are stamped 0, 20 and 40 ms after the start, so they arrive as one
		// stroke in order.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	protected static void type(Activity act, int id, String s) { ((TextView) act.findViewById(id)).setText(s); }

	protected static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

	protected static String text(Activity act, int id) { return text(act.getWindow().getDecorView(), id); }

	/** The value shown in a details or settings row. */
	protected static String rowText(Activity act, int idRow) { return text(act.findViewById(idRow), R.id.txtMain); }

	protected static String title(Activity act) { return text(act, R.id.txtTitle); }

	protected static String string(int resId, Object... args) { return app().getString(resId, args); }

	// --- dialogs ---

	protected static AlertDialog latestAlert() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dlg);
		return dlg;
	}

	protected static String alertTitle() { return String.valueOf(shadowOf(latestAlert()).getTitle()); }

	protected static String alertMessage() { return String.valueOf(shadowOf(latestAlert()).getMessage()); }

	protected static void clickDialogButton(int which) {
		latestAlert().getButton(which).performClick();
		idle();
	}

	// --- the release list ---

	/** What the release list shows, a line per row: "group (n)" or "  name|shoot|status". */
	protected static String listRows(Releases3Activity main) {
		// Pending work is run first so the list shows the latest data. Only rows that are laid out
		// as children are read.
		idle();
		ExpandableListView lv = main.getExpandableListView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			if (v instanceof ReleaseCell3)
				sb.append("  ").append(text(v, R.id.txtMain)).append('|').append(text(v, R.id.txtShoot)).append('|').append(text(v, R.id.txtStatus));
			else
				sb.append(text(v, R.id.txtMain)).append(' ').append(text(v, R.id.txtCount));
			sb.append('\n');
		}
		return sb.toString();
	}

	/** The list row whose main text is s. */
	protected static View listRow(Releases3Activity main, String s) {
		// Called for its idle(), so the rows searched below are current.
		listRows(main);
		ExpandableListView lv = main.getExpandableListView();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (text(lv.getChildAt(i), R.id.txtMain).equals(s))
				return lv.getChildAt(i);
		throw new AssertionError("no row " + s);
	}

	// --- data through the app's commands ---

	protected static void exec(ERCmd cmd) {
		app().commandManager().exec(cmd);
		idle();
	}

	/** Runs an editor's command with the text typed into it. */
	protected static void execWithText(ERCmd cmd, String s) {
		cmd.setText(s);
		exec(cmd);
	}

	protected static void execWithTexts(UpdateRelease2StringBaseCmd cmd, String s, String s2) {
		cmd.setText2(s2);
		execWithText(cmd, s);
	}

	protected static void execWithChoice(ERCmd cmd, Object value) {
		cmd.setChoice(new Choice(value, String.valueOf(value)));
		exec(cmd);
	}

	/**
	 * Deprecated constructor in local time: year 121 + 1900 = 2021, month 5 counted from 0 = June,
	 * day 1.
	 */
	protected static final Date JUNE_2021 = new Date(121, 5, 1);

	protected static void setShootDate(Release rel, Date utc) {
		UpdateReleaseShootDateCmd cmd = new UpdateReleaseShootDateCmd(rel);
		cmd.setDate(utc);
		exec(cmd);
	}

	protected static void setAge(Release rel, DOBType dobType) {
		UpdateModelDOBCmd cmd = new UpdateModelDOBCmd(rel);
		cmd.setDOBType(dobType);
		exec(cmd);
	}

	/** A custom text version, as the settings add one; returns its id. */
	protected static UUID addTextVersion(ReleaseType rt, LegalLanguage ll) {
		ReleaseTextVersion rtv = new ReleaseTextVersion(rt, ll);
		AddVersionCmd cmd = new AddVersionCmd();
		cmd.setRtv(rtv);
		cmd.setInfo("Short", null, false, "%OWNER% for %PROPERTY% agrees with %PHOTOGRAPHER%.");
		exec(cmd);
		return rtv.guid();
	}

	protected static Signature twoPointSignature() {
		Signature sig = new Signature();
		sig.addPoint(new PointF(5, 5), true);
		sig.addPoint(new PointF(50, 20), false);
		return sig;
	}

	// --- files ---

	/** The preferences as a restart reads them back. */
	protected static ERPrefs savedPrefs() throws Exception {
		// Reads the file the app saved directly, so a test can check what a restart would load
		// without restarting.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "prefs/prefs_v002.dat")))) {
			return (ERPrefs) in.readObject();
		}
	}

	protected static File writeJpeg(File file, int w, int h) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		return file;
	}
}
