package com.renvara.easyrelease.set;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.Start;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VersionsTest extends SetTest {
	private static final int Copy = 99, Paste = 100, Clear = 101, Delete = 102, FromFile = 103;

	private static String clip(Activity act) {
		return ((ClipboardManager) act.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static int rowVisibility(Activity act, int pos, int viewId) {
		ListView list = act.findViewById(R.id.list);
		return list.getAdapter().getView(pos, null, list).findViewById(viewId).getVisibility();
	}

	private static String readUtf16(String sPath) throws Exception {
		return new String(Files.readAllBytes(new File(sPath).toPath()), StandardCharsets.UTF_16);
	}

	/** The one custom version stored on disk. */
	@SuppressWarnings("unchecked")
	private static ReleaseTextVersion storedCustom() throws Exception {
		try (var in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "rtv/rtv_v1.001.dat")))) {
			return ((Map<?, ReleaseTextVersion>) in.readObject()).values().iterator().next();
		}
	}

	/** Adds a custom version through the add screen; the list is left in edit mode. */
	private static void addVersion(ActivityController<Activity> cv, String sName, String sText) throws Exception {
		var ca = open(cv.get(), R.id.btnAdd);
		type(ca.get(), R.id.editName, sName);
		type(ca.get(), R.id.editTitle, "My Title");
		type(ca.get(), R.id.editMain, sText);
		click(ca.get(), R.id.btnDone);
		back(ca, cv);
	}

	/** In the open versions list, deletes the first custom version from its editor. */
	private static void deleteCustom(ActivityController<Activity> cv) throws Exception {
		tap(cv.get(), R.id.list2, 0);
		var ce = open(cv.get());
		shadowOf(ce.get()).clickMenuItem(Delete);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		back(ce, cv);
	}

	@Test
	public void builtInVersionIsViewedAndCopiedInEditMode() throws Exception {
		var cm = startMain();
		var cv = open(openSettings(cm.get()).get(), R.id.diLegalModelDefault);
		Activity vers = cv.get();
		assertEquals("Standard", choices(vers, R.id.list));
		assertEquals("", choices(vers, R.id.list2));
		assertEquals(View.VISIBLE, rowVisibility(vers, 0, R.id.iconSelected));
		assertEquals(View.GONE, rowVisibility(vers, 0, R.id.txtChevron));
		click(vers, R.id.btnEdit);
		assertEquals(View.VISIBLE, rowVisibility(vers, 0, R.id.txtChevron));

		tap(vers, R.id.list, 0);
		assertFalse(vers.isFinishing());
		Activity view = open(vers).get();
		String sAsset = new String(view.getAssets().open("versions/ModelReleaseHeavyEnglishUS.txt").readAllBytes(), StandardCharsets.UTF_16);
		View body = ((ViewGroup) view.findViewById(R.id.lytBody)).getChildAt(0);
		assertEquals(View.GONE, view.findViewById(R.id.btnDone).getVisibility());
		assertEquals("Standard", text(body, R.id.txtName));
		assertEquals("Model Release", text(body, R.id.txtTitle));
		assertEquals(sAsset, text(body, R.id.txtMain));
		shadowOf(view).clickMenuItem(Copy);
		assertEquals(sAsset, clip(view));
	}

	@Test
	public void customVersionIsAddedFromAFileEditedAndDeletedAndTheDefaultFallsBack() throws Exception {
		File ext = Environment.getExternalStorageDirectory(), docs = new File(ext, "docs");
		new File(docs, "sub").mkdirs();
		Files.write(new File(docs, "mine.txt").toPath(), "I, %MODEL%, agree.".getBytes());
		for (String s : new String[] {".hidden", "a.png", "b.jpg", "c.pdf", "d.jpeg", "e.apk", "f.mov"})
			new File(docs, s).createNewFile();

		var cm = startMain();
		var cs = openSettings(cm.get());
		var cv = open(cs.get(), R.id.diLegalModelDefault);
		var ca = open(cv.get(), R.id.btnAdd);
		Activity add = ca.get();
		click(add, R.id.btnDone);
		assertEquals(add.getString(R.string.msg_version_name_required), shadowOf(latestAlert()).getMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		type(add, R.id.editName, "STANDARD");
		click(add, R.id.btnDone);
		assertEquals(add.getString(R.string.msg_version_name_unique), shadowOf(latestAlert()).getMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(add.isFinishing());

		// import a text file: Back at the top cancels; folders, up one level, Back, hidden types
		shadowOf(add).clickMenuItem(FromFile);
		Activity sel = open(add).get();
		sel.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
		assertTrue(sel.isFinishing());
		shadowOf(add).clickMenuItem(FromFile);
		sel = open(add).get();
		int list = android.R.id.list;
		assertEquals("docs", choices(sel, list));
		tap(sel, list, 0);
		assertEquals("Up to " + ext.getName() + "|mine.txt|sub", choices(sel, list));
		tap(sel, list, 2);
		assertEquals("Up to docs", choices(sel, list));
		sel.onBackPressed();
		assertEquals(sel.getString(R.string.title_select_text_file_format, "docs"), sel.getTitle().toString());
		tap(sel, list, 0);
		assertEquals("docs", choices(sel, list));
		tap(sel, list, 0);
		tap(sel, list, 1);
		assertTrue(sel.isFinishing());
		shadowOf(add).receiveResult(sel.getIntent(), shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals("I, %MODEL%, agree.", text(add, R.id.editMain));

		// copy, clear, paste over
		shadowOf(add).clickMenuItem(Copy);
		shadowOf(add).clickMenuItem(Clear);
		assertEquals("", text(add, R.id.editMain));
		shadowOf(add).clickMenuItem(Paste);
		assertEquals("I, %MODEL%, agree.", text(add, R.id.editMain));
		type(add, R.id.editName, "Mine");
		click(add, R.id.btnDone);
		back(ca, cv);
		assertEquals("Mine", choices(cv.get(), R.id.list2));

		// edit it (a new case of its own name is allowed)
		tap(cv.get(), R.id.list2, 0);
		var ce = open(cv.get());
		assertEquals("I, %MODEL%, agree.", text(ce.get(), R.id.editMain));
		type(ce.get(), R.id.editName, "MINE");
		type(ce.get(), R.id.editMain, "Edited");
		click(ce.get(), R.id.btnDone);
		back(ce, cv);
		assertEquals("MINE", choices(cv.get(), R.id.list2));
		ReleaseTextVersion rtv = storedCustom();
		assertEquals("MINE", rtv.name());
		assertEquals("Edited", readUtf16(rtv.path()));

		// out of edit mode a tap makes it the default
		click(cv.get(), R.id.btnEdit);
		tap(cv.get(), R.id.list2, 0);
		back(cv, cs);
		assertEquals("MINE", row(cs.get(), R.id.diLegalModelDefault));
		assertEquals("Standard", row(cs.get(), R.id.diLegalPropertyDefault));

		// deleted, its file goes and the default falls back to the built-in one
		cv = open(cs.get(), R.id.diLegalModelDefault);
		click(cv.get(), R.id.btnEdit);
		deleteCustom(cv);
		assertEquals("", choices(cv.get(), R.id.list2));
		assertFalse(new File(rtv.path()).exists());
		leave(cv, cs);
		assertEquals("Standard", row(cs.get(), R.id.diLegalModelDefault));
	}

	@Test
	public void releaseSetToACustomVersionGetsItsTextInTheAgreementAndPdf() throws Exception {
		var cm = startMain();
		Activity main = cm.get();
		var cs = openSettings(main);
		editRow(cs, R.id.diPhotogName, "Pat");
		var cv = open(cs.get(), R.id.diLegalModelDefault);
		addVersion(cv, "Mine", "I, %MODEL%, agree with %PHOTOGRAPHER%.");
		leave(cv, cs);
		// a property version may have the same name
		cv = open(cs.get(), R.id.diLegalPropertyDefault);
		addVersion(cv, "Mine", "Property text");
		assertEquals("Mine", choices(cv.get(), R.id.list2));
		leave(cv, cs);
		leave(cs, cm);

		var cd = addModelRelease(main);
		Activity det = cd.get();
		editRow(cd, R.id.diModelName, "Ann");
		var ce = open(det, R.id.diLegalVersion);
		assertEquals("Mine", choices(ce.get(), R.id.list2));
		tap(ce.get(), R.id.list2, 0);
		back(ce, cd);
		assertEquals("Mine", row(det, R.id.diLegalVersion));

		Release rel = release(det);
		assertEquals("I, Ann, agree with Pat.", app().dataManager().rm().legalText(rel));
		// the agreement as the signatures section opens it
		app().uiManager().showEditAgreementActivity(rel, SignatureType.MOP);
		var cag = open(det);
		assertTrue(text(cag.get(), R.id.txtMain).startsWith("My Title\n\nI, Ann, agree with Pat.\n\n"));
		leave(cag, cd);
		leave(cd, cm);

		// deleted, it leaves the release on the built-in text
		cv = open(openSettings(main).get(), R.id.diLegalModelDefault);
		click(cv.get(), R.id.btnEdit);
		deleteCustom(cv);
		assertTrue(app().dataManager().rm().legalText(rel).startsWith("I, Ann, allow Pat,"));
	}
}
