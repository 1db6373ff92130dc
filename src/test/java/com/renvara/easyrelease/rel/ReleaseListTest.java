package com.renvara.easyrelease.rel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultLanguageCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerNameCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerSigCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultVersionCmd;
import com.renvara.easyrelease.commands.release.UpdateModelDOBCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleasePhotographerNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootDateCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootInfoCmd;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.releases.ReleaseCell3;
import com.renvara.easyrelease.ui.releases.Releases3Activity;
import com.renvara.easyrelease.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up gates and the release list (jobs.md A1, A2, A3). */
public class ReleaseListTest extends RelTest {
	static final File PREFS = new File("/data/data/com.renvara.easyrelease/prefs/prefs_v002.dat");

	static ERPrefs savedPrefs() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(PREFS))) {
			return (ERPrefs) in.readObject();
		}
	}

	static Releases3Activity launch() {
		ActivityController<Releases3Activity> ctl = Robolectric.buildActivity(Releases3Activity.class).setup();
		idle();
		stack.push(new Open(ctl, -1));
		return ctl.get();
	}

	static boolean dialogShowing() {
		return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
	}

	@Test
	public void startUpAsksAgreementBeforeAnyReleaseAndSuggestsSettingsOnce() throws Exception {
		Releases3Activity main = launch();
		// expiration_date is empty in this build: the check finds the app not expired
		assertFalse(app().dataManager().isExpired());
		assertEquals(main.getString(R.string.lbl_disclaimer), alertTitle());
		latestAlert().cancel();
		tap(main, R.id.btnAdd);
		assertEquals(main.getString(R.string.lbl_disclaimer), alertTitle());
		latestAlert().cancel();
		menu(main, 1);
		menu(main, 2);
		assertEquals(main.getString(R.string.lbl_disclaimer), alertTitle());
		assertEquals(0, app().dataManager().rm().getReleases().size());
		assertNull(shadowOf(main).getNextStartedActivity());

		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.lbl_suggest_settings), alertTitle());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(savedPrefs().hasAgreedToEula());
		assertTrue(savedPrefs().hasDisplayedSuggestSettings());

		// restart: neither question comes back
		app().onCreate();
		launch();
		assertFalse(dialogShowing());
		tap(top(), R.id.btnAdd);
		assertEquals(main.getString(R.string.msg_whatkindofrelease), alertTitle());
	}

	@Test
	public void suggestionOkOpensSettings() throws Exception {
		launch();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SettingsActivity.class.getName(), nextStarted().intent.getComponent().getClassName());
		assertTrue(app().dataManager().prefs().hasDisplayedSuggestSettings());
	}

	static Release fill(ReleaseType rt, String sName, String sShoot, Date utcShoot) {
		Release rel = newRel(rt);
		set(new UpdateReleaseNameCmd(rel), sName);
		if (sShoot != null)
			set(new UpdateReleaseShootInfoCmd(rel), sShoot);
		if (utcShoot != null) {
			UpdateReleaseShootDateCmd cmd = new UpdateReleaseShootDateCmd(rel);
			cmd.setDate(utcShoot);
			exec(cmd);
		}
		return rel;
	}

	static String groups(Releases3Activity main) {
		return rows(main).replaceAll("(?m)^  .*\n", "").trim().replace('\n', ',');
	}

	static void sortBy(Releases3Activity main, int i) {
		Spinner spin = main.findViewById(R.id.spinSort);
		spin.setSelection(i);
		spin.measure(0, 0);
		spin.layout(0, 0, 300, 50);
		idle();
	}

	@Test
	public void listGroupsAndSortsByNameDateShootStatusKeptAcrossRestart() throws Exception {
		Releases3Activity main = main();
		Date d2020 = new Date(120, 0, 2), d2021 = new Date(121, 2, 4);
		fill(ReleaseType.Model, "anna", "Beach", d2021);
		Release alex = fill(ReleaseType.Model, "Alex", null, d2020);
		fill(ReleaseType.Property, "Barn", "Farm", null);
		newRel(ReleaseType.Model);
		set(new UpdateReleasePhotographerNameCmd(alex), "Pat");
		UpdateModelDOBCmd dob = new UpdateModelDOBCmd(alex);
		dob.setDOBType(DOBType.Adult);
		exec(dob);

		String inc = main.getString(R.string.rs_incomplete), sign = main.getString(R.string.rs_readytosign);
		String noShoot = main.getString(R.string.lbl_no_shoot_info), noName = main.getString(R.string.lbl_noname);
		assertEquals("A (2)\n  Alex|" + noShoot + "|" + sign + "\n  anna|Beach|" + inc + "\nB (1)\n  Barn|Farm|" + inc
				+ "\n" + noName + " (1)\n  " + noName + "|" + noShoot + "|" + inc + "\n", rows(main));

		// a collapsed group stays collapsed when the list is rebuilt
		clickRow(main, "B");
		set(new UpdateReleaseShootInfoCmd(alex), "");
		assertFalse(rows(main).contains("Barn"));
		assertTrue(rows(main).contains("B (1)"));
		clickRow(main, "B");

		sortBy(main, 1);
		assertEquals(ReleaseSortMode.Date, app().dataManager().prefs().sortMode());
		String today = app().uiManager().formatMediumDate(new Date());
		assertEquals(today + " (2)," + app().uiManager().formatMediumDate(d2021) + " (1)," + app().uiManager().formatMediumDate(d2020) + " (1)", groups(main));
		sortBy(main, 2);
		assertEquals("Beach (1),Farm (1)," + noShoot + " (2)", groups(main));
		sortBy(main, 3);
		assertEquals(inc + " (3)," + sign + " (1)", groups(main));
		assertEquals(ReleaseSortMode.Status, savedPrefs().sortMode());
		String shown = rows(main);

		// restart: the list comes back from the database, sorted by status
		app().onCreate();
		Releases3Activity main2 = launch();
		assertEquals(3, ((Spinner) main2.findViewById(R.id.spinSort)).getSelectedItemPosition());
		assertEquals(shown, rows(main2));
	}

	/** Taps the list row whose main text is s (a group header collapses or expands). */
	static void clickRow(Releases3Activity main, String s) {
		rows(main);
		ExpandableListView lv = main.getExpandableListView();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (tv(lv.getChildAt(i), R.id.txtMain).equals(s)) {
				lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
				idle();
				return;
			}
		throw new AssertionError("no row " + s);
	}

	static ReleaseCell3 cell(Releases3Activity main, String sName) {
		rows(main);
		ExpandableListView lv = main.getExpandableListView();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i) instanceof ReleaseCell3 && tv(lv.getChildAt(i), R.id.txtMain).equals(sName))
				return (ReleaseCell3) lv.getChildAt(i);
		throw new AssertionError("no row " + sName);
	}

	static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	@Test
	public void touchOpensReleaseAndSwipeShowsDeleteThatDeletes() throws Exception {
		Releases3Activity main = main();
		Release ann = fill(ReleaseType.Model, "Ann", null, null);
		Release bob = fill(ReleaseType.Model, "Bob", null, null);

		touch(cell(main, "Bob"), 20, 20, 45, 30);
		Intent i = nextStarted().intent;
		assertEquals(ReleaseDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(bob.guid(), i.getExtras().get("GUID"));

		ReleaseCell3 c = cell(main, "Ann");
		View btnDelete = c.findViewById(R.id.btnDelete);
		touch(c, 20, 20, 75, 30);
		assertEquals(View.VISIBLE, btnDelete.getVisibility());
		assertNull(nextStarted());
		touch(c, 20, 20, 20, 20);     // a tap elsewhere only hides it
		assertEquals(View.GONE, btnDelete.getVisibility());
		assertNull(nextStarted());
		touch(c, 20, 20, 75, 30);
		float x = btnDelete.getLeft() + btnDelete.getWidth() / 2f, y = btnDelete.getTop() + btnDelete.getHeight() / 2f;
		assertTrue(btnDelete.getWidth() > 0);
		touch(c, x, y, x, y);
		assertEquals("B (1)\n  Bob|" + main.getString(R.string.lbl_no_shoot_info) + "|" + main.getString(R.string.rs_incomplete) + "\n", rows(main));
		assertFalse(app().dataManager().rm().getDetailsFile(ann).exists());
		assertEquals(1, app().dataManager().rm().loadReleaseSummaries().size());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void addAskedTypeMenuAddsModelOrPropertyInfoAndSettings() throws Exception {
		Releases3Activity main = main();
		tap(main, R.id.btnAdd);
		shadowOf(latestAlert().getListView()).performItemClick(1);
		idle();
		assertEquals(ReleaseType.Property, app().dataManager().rm().getReleases().get(0).summaryReleaseType());
		ReleaseDetailsActivity det = open();
		assertEquals(main.getString(R.string.hdr_property_summary), text(det, R.id.diSummaryHeader));

		det.finish();
		closeFinished();
		nextStarted(); // the wizard, left unopened
		menu(main, 1);
		assertEquals(ReleaseType.Model, rel(open()).releaseType());
		top().finish();
		closeFinished();
		nextStarted();

		menu(main, 3);
		assertEquals(main.getString(R.string.info_app), shadowOf(latestAlert()).getMessage().toString());
		menu(main, 5);
		assertEquals(SettingsActivity.class.getName(), nextStarted().intent.getComponent().getClassName());
	}

	@Test
	public void newReleaseTakesNextSequenceIdAndSettingsDefaults() throws Exception {
		Releases3Activity main = main();
		exec(new UpdateDefaultPhotographerNameCmd("Pat Photo"));
		UpdateDefaultLanguageCmd lang = new UpdateDefaultLanguageCmd();
		lang.setChoice(new Choice(LegalLanguage.German, "German"));
		exec(lang);
		Signature sig = new Signature();
		sig.addPoint(new android.graphics.PointF(1, 2), true);
		sig.addPoint(new android.graphics.PointF(30, 4), false);
		UpdateDefaultPhotographerSigCmd sigCmd = new UpdateDefaultPhotographerSigCmd();
		sigCmd.setSignature(sig);
		exec(sigCmd);
		UUID guidShort = addVersion(ReleaseType.Model, LegalLanguage.German, "Short");
		UpdateDefaultVersionCmd ver = new UpdateDefaultVersionCmd(ReleaseType.Model);
		ver.setChoice(new Choice(guidShort, "Short"));
		exec(ver);

		Release first = newRel(ReleaseType.Property);
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		assertEquals(first.sequenceId() + 1, rel.sequenceId());
		assertEquals(rel.sequenceId(), savedPrefs().defaultRelease().sequenceId());
		assertEquals("Pat Photo", rel.photographerName());
		assertEquals(LegalLanguage.German, rel.legalLanguage());
		assertEquals(guidShort, rel.guidTextVersion());
		assertNotSame(sig, rel.sigs().sigPhotog());
		assertEquals(sig.pattern().get(0).get(1).x, rel.sigs().sigPhotog().pattern().get(0).get(1).x, 0);
		assertEquals(main.getString(R.string.title_no_name), det.getTitle().toString());
		det.finish();
		closeFinished();
		String row = "  " + main.getString(R.string.lbl_noname) + "|" + main.getString(R.string.lbl_no_shoot_info) + "|" + main.getString(R.string.rs_incomplete) + "\n";
		assertEquals(main.getString(R.string.lbl_noname) + " (2)\n" + row + row, rows(main));
	}
}
