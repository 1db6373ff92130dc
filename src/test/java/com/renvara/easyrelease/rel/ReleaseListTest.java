/*
 * Drives the release list screen through the app's agreement gate, the settings suggestion,
 * grouping and sorting, touch and swipe gestures, and the ways a new release is made. Releases are
 * mostly created and edited by running commands directly, not through the screens. The open list
 * is then read back as text, which shows it follows data changes with no further user step. Some
 * tests restart the app and relaunch, to prove the saved preferences and database bring back the
 * same state. The static helpers build releases, read group headers, change the sort order and
 * click list rows.
 */
package com.renvara.easyrelease.rel;

import android.content.*;
import android.view.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.prefs.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.*;
import com.renvara.easyrelease.data.prefs.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.data.release.edit.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import com.renvara.easyrelease.ui.settings.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start-up gates, the release list and a new release (jobs.md A1-A3). */
public class ReleaseListTest extends AppTest {

	@Test
	public void startUpAsksAgreementBeforeAnyReleaseAndSuggestsSettingsOnce() throws Exception {
		// Until the disclaimer is accepted, the add button and menu items 1 and 2 only bring the
		// disclaimer back: no release is stored and no screen is started.
		Releases3Activity main = launch();
		// expiration_date is empty in this build, so the check finds the app not expired
		assertFalse(app().dataManager().isExpired());
		assertEquals(string(R.string.lbl_disclaimer), alertTitle());
		latestAlert().cancel();
		click(main, R.id.btnAdd);
		assertEquals(string(R.string.lbl_disclaimer), alertTitle());
		latestAlert().cancel();
		clickMenuItem(main, 1);
		clickMenuItem(main, 2);
		assertEquals(string(R.string.lbl_disclaimer), alertTitle());
		assertEquals(0, app().dataManager().rm().getReleases().size());
		assertNull(nextStarted());

		// Accepting the disclaimer chains straight into the settings suggestion, and declining
		// that starts nothing, yet both answers are saved as shown.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.lbl_suggest_settings), alertTitle());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		assertTrue(savedPrefs().hasAgreedToEula());
		assertTrue(savedPrefs().hasDisplayedSuggestSettings());

		// After the restart, the add button goes straight to the release-type question, so both
		// flags were read back from storage.
		restart();   // neither question comes back
		click(launch(), R.id.btnAdd);
		assertEquals(string(R.string.msg_whatkindofrelease), alertTitle());
	}

	@Test
	public void suggestionOkOpensSettings() {
		launch();
		// The first positive button accepts the disclaimer and the second accepts the suggestion,
		// which opens the settings screen.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SettingsActivity.class.getName(), startedClassName());
	}

	/**
	 * Makes a release of type rt and sets its name, shoot info and shoot date by running the
	 * update commands, so the open list sees each change as a user edit would make it.
	 */
	static Release fill(ReleaseType rt, String sName, String sShoot, Date utcShoot) {
		Release rel = newRelease(rt);
		execWithText(new UpdateReleaseNameCmd(rel), sName);
		execWithText(new UpdateReleaseShootInfoCmd(rel), sShoot);
		setShootDate(rel, utcShoot);
		return rel;
	}

	/**
	 * Keeps only the group header lines of listRows, whose child rows start with two spaces. For
	 * example "A (2)\n  Alex|..\nB (1)\n  Barn|..\n" becomes "A (2),B (1)", and trimming drops the
	 * last newline so no empty entry follows.
	 */
	static String groups(Releases3Activity main) {
		return listRows(main).replaceAll("(?m)^  .*\n", "").trim().replace('\n', ',');
	}

	/**
	 * Setting the selection alone does not reach the spinner's listener; the measure and layout
	 * pass let the selection be dispatched, and idle runs the resulting list rebuild.
	 */
	static void sortBy(Releases3Activity main, int i) {
		Spinner spin = main.findViewById(R.id.spinSort);
		spin.setSelection(i);
		spin.measure(0, 0);
		spin.layout(0, 0, 300, 50);
		idle();
	}

	static void clickListRow(Releases3Activity main, String sRow) {
		ExpandableListView lv = main.getExpandableListView();
		View v = listRow(main, sRow);
		// performItemClick wants a position in the whole list, so the child's index among visible
		// views is offset by the first visible position.
		lv.performItemClick(v, lv.getFirstVisiblePosition() + lv.indexOfChild(v), 0);
		idle();
	}

	@Test
	public void listGroupsAndSortsByNameDateShootStatusKeptAcrossRestart() throws Exception {
		Releases3Activity main = startAgreed();
		// The deprecated Date constructor counts years from 1900 and months from 0.
		Date d2020 = new Date(120, 0, 2), d2021 = new Date(121, 2, 4);
		fill(ReleaseType.Model, "anna", "Beach", d2021);
		Release alex = fill(ReleaseType.Model, "Alex", null, d2020);
		fill(ReleaseType.Property, "Barn", "Farm", null);
		newRelease(ReleaseType.Model);
		execWithText(new UpdateReleasePhotographerNameCmd(alex), "Pat");
		// Alex becomes ready to sign once he has a photographer name and an adult age. The
		// nameless release and the other two stay incomplete, which drives the status groups
		// below.
		setAge(alex, DOBType.Adult);

		String inc = string(R.string.rs_incomplete), sign = string(R.string.rs_readytosign);
		String noShoot = string(R.string.lbl_no_shoot_info), noName = string(R.string.lbl_noname);
		// Groups are sorted by first letter without regard to case, so "anna" joins Alex under A,
		// and the nameless release forms its own group last. Each row is name, shoot info and
		// status.
		assertEquals("A (2)\n  Alex|" + noShoot + "|" + sign + "\n  anna|Beach|" + inc + "\nB (1)\n  Barn|Farm|" + inc
				+ "\n" + noName + " (1)\n  " + noName + "|" + noShoot + "|" + inc + "\n", listRows(main));
		// a collapsed group stays collapsed when the list is rebuilt
		clickListRow(main, "B");
		// Any change to a release rebuilds the list; a second click on the header opens the group
		// again.
		execWithText(new UpdateReleaseShootInfoCmd(alex), "");
		assertFalse(listRows(main).contains("Barn"));
		clickListRow(main, "B");

		sortBy(main, 1);
		assertEquals(ReleaseSortMode.Date, app().dataManager().prefs().sortMode());
		String today = app().uiManager().formatMediumDate(new Date());
		// The two releases given no shoot date, Barn and the blank one, fall in today's group,
		// ahead of the dated groups, which run newest first.
		assertEquals(today + " (2)," + app().uiManager().formatMediumDate(d2021) + " (1)," + app().uiManager().formatMediumDate(d2020) + " (1)", groups(main));
		sortBy(main, 2);
		// Alex's shoot info was just emptied, so he joins the blank release in the no-shoot group.
		assertEquals("Beach (1),Farm (1)," + noShoot + " (2)", groups(main));
		sortBy(main, 3);
		assertEquals(inc + " (3)," + sign + " (1)", groups(main));
		assertEquals(ReleaseSortMode.Status, savedPrefs().sortMode());
		String shown = listRows(main);

		restart();   // the list comes back from the database, sorted by status
		Releases3Activity main2 = launch();
		// Position 3 of the spinner is the status order restored from the saved preference.
		assertEquals(3, ((Spinner) main2.findViewById(R.id.spinSort)).getSelectedItemPosition());
		assertEquals(shown, listRows(main2));
	}

	@Test
	public void touchOpensReleaseAndSwipeShowsDeleteThatDeletes() throws Exception {
		Releases3Activity main = startAgreed();
		Release ann = fill(ReleaseType.Model, "Ann", null, null);
		Release bob = fill(ReleaseType.Model, "Bob", null, null);

		// A 25-pixel move still counts as a touch, which opens the details screen for that row's
		// release, passed by its GUID.
		touch(listRow(main, "Bob"), 20, 20, 45, 30);
		Intent i = nextStarted().intent;
		assertEquals(ReleaseDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(bob.guid(), i.getExtras().get("GUID"));

		View c = listRow(main, "Ann"), btnDelete = c.findViewById(R.id.btnDelete);
		// A 55-pixel sideways drag shows the row's delete button instead of opening the release.
		touch(c, 20, 20, 75, 30);
		assertEquals(View.VISIBLE, btnDelete.getVisibility());
		touch(c, 20, 20, 20, 20);     // a tap elsewhere only hides it
		assertEquals(View.GONE, btnDelete.getVisibility());
		assertNull(nextStarted());
		touch(c, 20, 20, 75, 30);
		// The centre of the delete button in the row's own coordinates, so the touch lands on it.
		float x = btnDelete.getLeft() + btnDelete.getWidth() / 2f, y = btnDelete.getTop() + btnDelete.getHeight() / 2f;
		touch(c, x, y, x, y);
		assertEquals("B (1)\n  Bob|" + string(R.string.lbl_no_shoot_info) + "|" + string(R.string.rs_incomplete) + "\n", listRows(main));
		// Deleting removes the release from the list, from storage and from the saved summaries.
		assertFalse(app().dataManager().rm().getDetailsFile(ann).exists());
		assertEquals(1, app().dataManager().rm().loadReleaseSummaries().size());
	}

	@Test
	public void addAskedTypeMenuAddsModelOrPropertyAndInfo() throws Exception {
		Releases3Activity main = startAgreed();
		click(main, R.id.btnAdd);
		// Row 1 of the type chooser makes a property release.
		shadowOf(latestAlert().getListView()).performItemClick(1);
		idle();
		assertEquals(ReleaseType.Property, release(open()).releaseType());
		close(top());
		assertEquals(ReleaseWizardActivity.class.getName(), startedClassName());
		// Menu item 1 adds a model release without asking for a type.
		clickMenuItem(main, 1);
		assertEquals(ReleaseType.Model, release(open()).releaseType());
		close(top());

		clickMenuItem(main, 3);
		assertEquals(string(R.string.info_app), alertMessage());
	}

	@Test
	public void newReleaseTakesNextSequenceIdAndSettingsDefaults() throws Exception {
		Releases3Activity main = startAgreed();
		// Sets the default photographer name, language, signature and Model text version that a
		// new release should copy.
		exec(new UpdateDefaultPhotographerNameCmd("Pat Photo"));
		execWithChoice(new UpdateDefaultLanguageCmd(), LegalLanguage.German);
		Signature sig = twoPointSignature();
		UpdateDefaultPhotographerSigCmd sigCmd = new UpdateDefaultPhotographerSigCmd();
		sigCmd.setSignature(sig);
		exec(sigCmd);
		UUID guidShort = addTextVersion(ReleaseType.Model, LegalLanguage.German);
		execWithChoice(new UpdateDefaultVersionCmd(ReleaseType.Model), guidShort);

		Release first = newRelease(ReleaseType.Property);
		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Model);
		Release rel = release(det);
		// Sequence ids count up from the last release, and the default release in the saved prefs
		// follows the newest id.
		assertEquals(first.sequenceId() + 1, rel.sequenceId());
		assertEquals(rel.sequenceId(), savedPrefs().defaultRelease().sequenceId());
		assertEquals("Pat Photo", rel.photographerName());
		assertEquals(LegalLanguage.German, rel.legalLanguage());
		assertEquals(guidShort, rel.guidTextVersion());
		// The signature is copied, not shared, yet keeps the point data of the original.
		assertNotSame(sig, rel.sigs().sigPhotog());
		assertEquals(50f, rel.sigs().sigPhotog().pattern().get(0).get(1).x, 0);
		assertEquals(string(R.string.title_no_name), det.getTitle().toString());
		close(det);
		String row = "  " + string(R.string.lbl_noname) + "|" + string(R.string.lbl_no_shoot_info) + "|" + string(R.string.rs_incomplete) + "\n";
		assertEquals(string(R.string.lbl_noname) + " (2)\n" + row + row, listRows(main));
	}
}
