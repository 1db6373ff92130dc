package com.renvara.easyrelease.set;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.Start;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionsTest extends SetTest {
	private static final int Copy = 99, Paste = 100, Clear = 101, Delete = 102, FromFile = 103;

	private static String clip(Activity act) {
		return ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static int rowVisibility(Activity act, int listId, int pos, int viewId) {
		ListView list = act.findViewById(listId);
		return list.getAdapter().getView(pos, null, list).findViewById(viewId).getVisibility();
	}

	/** Taps the model default version row in settings. */
	private static ActivityController<Activity> openVersions(ActivityController<Activity> cs, int id) throws Exception {
		cs.get().findViewById(id).performClick();
		return open(cs.get());
	}

	/** Adds a custom version through the add screen; the list is left in edit mode. */
	private static void addVersion(ActivityController<Activity> cv, String sName, String sTitle, String sText) throws Exception {
		cv.get().findViewById(R.id.btnAdd).performClick();
		ActivityController<Activity> ca = open(cv.get());
		((EditText) ca.get().findViewById(R.id.editName)).setText(sName);
		((EditText) ca.get().findViewById(R.id.editTitle)).setText(sTitle);
		((EditText) ca.get().findViewById(R.id.editMain)).setText(sText);
		ca.get().findViewById(R.id.btnDone).performClick();
		idle();
		back(ca, cv);
	}

	@Test
	public void builtInVersionIsViewedAndCopiedInEditMode() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		ActivityController<Activity> cv = openVersions(cs, R.id.diLegalModelDefault);
		Activity vers = cv.get();
		assertEquals("Standard", choices(vers, R.id.list));
		assertEquals("", choices(vers, R.id.list2));
		assertEquals(View.VISIBLE, rowVisibility(vers, R.id.list, 0, R.id.iconSelected));
		assertEquals(View.GONE, rowVisibility(vers, R.id.list, 0, R.id.txtChevron));
		vers.findViewById(R.id.btnEdit).performClick();
		assertEquals(View.VISIBLE, rowVisibility(vers, R.id.list, 0, R.id.txtChevron));
		vers.findViewById(R.id.btnEdit).performClick();
		assertEquals(View.GONE, rowVisibility(vers, R.id.list, 0, R.id.txtChevron));
		vers.findViewById(R.id.btnEdit).performClick();

		shadowOf((ListView) vers.findViewById(R.id.list)).performItemClick(0);
		idle();
		assertFalse(vers.isFinishing());
		ActivityController<Activity> cview = open(vers);
		Activity view = cview.get();
		String sAsset;
		try (InputStream in = view.getAssets().open("versions/ModelReleaseHeavyEnglishUS.txt")) {
			sAsset = new String(in.readAllBytes(), StandardCharsets.UTF_16);
		}
		assertEquals(View.GONE, view.findViewById(R.id.btnDone).getVisibility());
		View body = ((ViewGroup) view.findViewById(R.id.lytBody)).getChildAt(0);
		assertEquals("Standard", ((TextView) body.findViewById(R.id.txtName)).getText().toString());
		assertEquals("Model Release", ((TextView) body.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(sAsset, ((TextView) body.findViewById(R.id.txtMain)).getText().toString());
		shadowOf(view).clickMenuItem(Copy);
		assertEquals(sAsset, clip(view));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void customVersionIsAddedFromAFileEditedAndDeletedAndTheDefaultFallsBack() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File docs = new File(ext, "docs");
		new File(docs, "sub").mkdirs();
		Files.write(new File(docs, "mine.txt").toPath(), "I, %MODEL%, agree.".getBytes());
		for (String s : new String[] {".hidden", "a.png", "b.jpg", "c.pdf", "d.jpeg", "e.apk", "f.mov"})
			new File(docs, s).createNewFile();

		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		ActivityController<Activity> cv = openVersions(cs, R.id.diLegalModelDefault);
		cv.get().findViewById(R.id.btnAdd).performClick();
		ActivityController<Activity> ca = open(cv.get());
		Activity add = ca.get();
		EditText editName = add.findViewById(R.id.editName), editMain = add.findViewById(R.id.editMain);
		add.findViewById(R.id.btnDone).performClick();
		assertEquals(add.getString(R.string.msg_version_name_required), shadowOf(latestAlert()).getMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		editName.setText("STANDARD");
		add.findViewById(R.id.btnDone).performClick();
		assertEquals(add.getString(R.string.msg_version_name_unique), shadowOf(latestAlert()).getMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(add.isFinishing());

		// import a text file: folders, up one level, Back, hidden types; Back at the top cancels
		shadowOf(add).clickMenuItem(FromFile);
		Activity sel = open(add).get();
		sel.onBackPressed();
		assertTrue(sel.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
		shadowOf(add).clickMenuItem(FromFile);
		sel = open(add).get();
		assertEquals("docs", choices(sel, android.R.id.list));
		shadowOf((ListView) sel.findViewById(android.R.id.list)).performItemClick(0);
		assertEquals("Up to " + ext.getName() + "|mine.txt|sub", choices(sel, android.R.id.list));
		shadowOf((ListView) sel.findViewById(android.R.id.list)).performItemClick(2);
		assertEquals("Up to docs", choices(sel, android.R.id.list));
		sel.onBackPressed();
		assertEquals(sel.getString(R.string.title_select_text_file_format, "docs"), sel.getTitle().toString());
		shadowOf((ListView) sel.findViewById(android.R.id.list)).performItemClick(0);
		assertEquals("docs", choices(sel, android.R.id.list));
		shadowOf((ListView) sel.findViewById(android.R.id.list)).performItemClick(0);
		shadowOf((ListView) sel.findViewById(android.R.id.list)).performItemClick(1);
		assertTrue(sel.isFinishing());
		shadowOf(add).receiveResult(sel.getIntent(), shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals("I, %MODEL%, agree.", editMain.getText().toString());

		// copy, clear, paste over
		shadowOf(add).clickMenuItem(Copy);
		shadowOf(add).clickMenuItem(Clear);
		assertEquals("", editMain.getText().toString());
		shadowOf(add).clickMenuItem(Paste);
		assertEquals("I, %MODEL%, agree.", editMain.getText().toString());
		editName.setText("Mine");
		add.findViewById(R.id.btnDone).performClick();
		idle();
		back(ca, cv);
		assertEquals("Mine", choices(cv.get(), R.id.list2));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "rtv/rtv_v1.001.dat")))) {
			ReleaseTextVersion rtv = ((HashMap<UUID, ReleaseTextVersion>) in.readObject()).values().iterator().next();
			assertEquals("Mine", rtv.name());
			assertEquals("I, %MODEL%, agree.", new String(Files.readAllBytes(new File(rtv.path()).toPath()), StandardCharsets.UTF_16));
		}

		// edit it (a new case of its own name is allowed)
		shadowOf((ListView) cv.get().findViewById(R.id.list2)).performItemClick(0);
		ActivityController<Activity> ce = open(cv.get());
		assertEquals("I, %MODEL%, agree.", text(ce.get(), R.id.editMain));
		((EditText) ce.get().findViewById(R.id.editName)).setText("MINE");
		((EditText) ce.get().findViewById(R.id.editMain)).setText("Edited");
		ce.get().findViewById(R.id.btnDone).performClick();
		idle();
		back(ce, cv);
		assertEquals("MINE", choices(cv.get(), R.id.list2));
		UUID guid = app().dataManager().versionManager().customVersions(ReleaseType.Model, app().dataManager().prefs().defaultRelease().legalLanguage()).get(0).guid();
		File fText = new File(Start.DATA_DIR, "rtv/rtv_" + guid + ".txt");
		assertEquals("Edited", new String(Files.readAllBytes(fText.toPath()), StandardCharsets.UTF_16));

		// out of edit mode a tap makes it the default
		cv.get().findViewById(R.id.btnEdit).performClick();
		tapChoice(cv.get(), R.id.list2, guid);
		back(cv, cs);
		assertEquals("MINE", row(cs.get(), R.id.diLegalModelDefault));
		assertEquals("Standard", row(cs.get(), R.id.diLegalPropertyDefault));

		// delete it from its editor: the default falls back to the built-in one
		cv = openVersions(cs, R.id.diLegalModelDefault);
		cv.get().findViewById(R.id.btnEdit).performClick();
		shadowOf((ListView) cv.get().findViewById(R.id.list2)).performItemClick(0);
		ce = open(cv.get());
		shadowOf(ce.get()).clickMenuItem(Delete);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		back(ce, cv);
		assertEquals("", choices(cv.get(), R.id.list2));
		assertFalse(fText.exists());
		cv.get().findViewById(R.id.btnCancel).performClick();
		back(cv, cs);
		assertEquals("Standard", row(cs.get(), R.id.diLegalModelDefault));
	}

	@Test
	public void releaseSetToACustomVersionGetsItsTextInTheAgreementAndPdf() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		editRow(cs, R.id.diPhotogName, "Pat");
		ActivityController<Activity> cv = openVersions(cs, R.id.diLegalModelDefault);
		addVersion(cv, "Mine", "My Title", "I, %MODEL%, agree with %PHOTOGRAPHER%.");
		cv.get().findViewById(R.id.btnCancel).performClick();
		back(cv, cs);
		// a property version may use the same name
		cv = openVersions(cs, R.id.diLegalPropertyDefault);
		addVersion(cv, "Mine", "Its Title", "Property text");
		assertEquals("Mine", choices(cv.get(), R.id.list2));
		cv.get().findViewById(R.id.btnCancel).performClick();
		back(cv, cs);
		leave(cs, cm);

		ActivityController<Activity> cd = addModelRelease(main);
		Activity det = cd.get();
		editRow(cd, R.id.diModelName, "Ann");
		det.findViewById(R.id.diLegalVersion).performClick();
		ActivityController<Activity> ce = open(det);
		assertEquals("Mine", choices(ce.get(), R.id.list2));
		shadowOf((ListView) ce.get().findViewById(R.id.list2)).performItemClick(0);
		idle();
		back(ce, cd);
		assertEquals("Mine", row(det, R.id.diLegalVersion));

		Release rel = release(det);
		assertEquals("I, Ann, agree with Pat.", app().dataManager().rm().legalText(rel));
		app().uiManager().showEditAgreementActivity(rel, com.renvara.easyrelease.data.release.SignatureType.MOP);
		ActivityController<Activity> cag = open(det);
		assertTrue(text(cag.get(), R.id.txtMain).startsWith("My Title\n\nI, Ann, agree with Pat.\n\n"));
		assertNull(shadowOf(cag.get()).getNextStartedActivity());
		leave(cag, cd);
		leave(cd, cm);

		// deleted, it leaves the release on the built-in text
		cs = openSettings(main);
		cv = openVersions(cs, R.id.diLegalModelDefault);
		cv.get().findViewById(R.id.btnEdit).performClick();
		shadowOf((ListView) cv.get().findViewById(R.id.list2)).performItemClick(0);
		ce = open(cv.get());
		shadowOf(ce.get()).clickMenuItem(Delete);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		back(ce, cv);
		assertTrue(app().dataManager().rm().legalText(rel).startsWith("I, Ann, allow Pat,"));
	}
}
