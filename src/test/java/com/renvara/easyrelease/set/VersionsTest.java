/*
 * Tests the legal text versions screens reached from settings: the list of built-in versions, the
 * list of custom ones, the add and edit screens with their text menu, and the text-file picker
 * used for imports. Custom versions are checked on screen, and also on disk through the serialized
 * map of versions and the UTF-16 text file each one points to. The last test follows a custom
 * version into a release, where its placeholders are filled in for the legal text and the
 * agreement, and then deleted so the release falls back to the built-in text.
 */
package com.renvara.easyrelease.set;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvara.easyrelease.AppTest;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.Start;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VersionsTest extends AppTest {
	/**
	 * Menu item ids passed to clickMenuItem on the version view, add and edit screens.
	 */
	private static final int Copy = 99, Paste = 100, Clear = 101, Delete = 102, FromFile = 103;

	private static String clip(Activity act) {
		// Assumes something was copied; an empty clipboard has no primary clip and this throws.
		return ((ClipboardManager) act.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static int rowVisibility(Activity act, int pos, int viewId) {
		ListView list = act.findViewById(R.id.list);
		// Asks the adapter for a new row rather than the one on screen, so the check does not
		// depend on the list having laid out its children.
		return list.getAdapter().getView(pos, null, list).findViewById(viewId).getVisibility();
	}

	private static String readUtf16(String sPath) throws Exception {
		// Custom version texts are written as UTF-16, the same encoding the built-in asset is read
		// with below.
		return new String(Files.readAllBytes(new File(sPath).toPath()), StandardCharsets.UTF_16);
	}

	/** The one custom version stored on disk. */
	@SuppressWarnings("unchecked")
	private static ReleaseTextVersion storedCustom() throws Exception {
		try (var in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "rtv/rtv_v1.001.dat")))) {
			// Takes the map's first value; with exactly one custom version that is the one wanted,
			// and with none next() throws.
			return ((Map<?, ReleaseTextVersion>) in.readObject()).values().iterator().next();
		}
	}

	/** Adds a custom version on the open versions list's add screen; the list is left in edit mode. */
	private static void addVersionOnScreen(Activity versions, String sName, String sText) throws Exception {
		Activity add = clickAndOpen(versions, R.id.btnAdd);
		type(add, R.id.editName, sName);
		// The fixed title is what the agreement later starts with.
		type(add, R.id.editTitle, "My Title");
		type(add, R.id.editMain, sText);
		clickDone(add);
	}

	/** In the open versions list, deletes the first custom version from its editor. */
	private static void deleteCustom(Activity versions) throws Exception {
		// In edit mode a tap on a custom row opens its editor instead of choosing it as default.
		clickListItem(versions, R.id.list2, 0);
		clickMenuItem(open(), Delete);
		// Confirms the delete dialog.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		closeFinished();
	}

	@Test
	public void builtInVersionIsViewedAndCopiedInEditMode() throws Exception {
		Activity vers = clickAndOpen(openSettings(startAgreed()), R.id.diLegalModelDefault);
		// The first list holds the built-in versions and the second the custom ones, which start
		// empty.
		assertEquals("Standard", listItems(vers, R.id.list));
		assertEquals("", listItems(vers, R.id.list2));
		// The default version is marked selected; the chevron shows only while in edit mode.
		assertEquals(View.VISIBLE, rowVisibility(vers, 0, R.id.iconSelected));
		assertEquals(View.GONE, rowVisibility(vers, 0, R.id.txtChevron));
		click(vers, R.id.btnEdit);
		assertEquals(View.VISIBLE, rowVisibility(vers, 0, R.id.txtChevron));

		// In edit mode a tap on a built-in version opens a viewer and leaves the list open.
		clickListItem(vers, R.id.list, 0);
		assertFalse(vers.isFinishing());
		Activity view = open();
		String sAsset = new String(view.getAssets().open("versions/ModelReleaseHeavyEnglishUS.txt").readAllBytes(), StandardCharsets.UTF_16);
		View body = ((ViewGroup) view.findViewById(R.id.lytBody)).getChildAt(0);
		// The built-in text is only shown, so there is no Done button.
		assertEquals(View.GONE, view.findViewById(R.id.btnDone).getVisibility());
		assertEquals("Standard", text(body, R.id.txtName));
		assertEquals("Model Release", text(body, R.id.txtTitle));
		assertEquals(sAsset, text(body, R.id.txtMain));
		clickMenuItem(view, Copy);
		assertEquals(sAsset, clip(view));
	}

	@Test
	public void customVersionIsAddedFromAFileEditedAndDeletedAndTheDefaultFallsBack() throws Exception {
		File ext = Environment.getExternalStorageDirectory(), docs = new File(ext, "docs");
		new File(docs, "sub").mkdirs();
		Files.write(new File(docs, "mine.txt").toPath(), "I, %MODEL%, agree.".getBytes());
		// The picker shows only mine.txt and the sub folder, so the hidden file and these other
		// file types are filtered out.
		for (String s : new String[] {".hidden", "a.png", "b.jpg", "c.pdf", "d.jpeg", "e.apk", "f.mov"})
			new File(docs, s).createNewFile();

		Activity set = openSettings(startAgreed());
		Activity vers = clickAndOpen(set, R.id.diLegalModelDefault);
		Activity add = clickAndOpen(vers, R.id.btnAdd);
		click(add, R.id.btnDone);
		assertEquals(add.getString(R.string.msg_version_name_required), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		// The name clashes with the built-in "Standard" when case is ignored, so it is refused.
		type(add, R.id.editName, "STANDARD");
		click(add, R.id.btnDone);
		assertEquals(add.getString(R.string.msg_version_name_unique), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(add.isFinishing());

		// import a text file: Back at the top cancels; folders, up one level, Back, hidden types
		clickMenuItem(add, FromFile);
		Activity sel = open();
		sel.onBackPressed();
		// Back at the top level closes the picker with a cancelled result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sel).getResultCode());
		closeFinished();
		clickMenuItem(add, FromFile);
		sel = open();
		int list = android.R.id.list;
		// The storage root holds only the docs folder made above.
		assertEquals("docs", listItems(sel, list));
		clickListItem(sel, list, 0);
		// Inside a folder the first entry leads up to its parent, followed by the file and the
		// subfolder.
		assertEquals("Up to " + ext.getName() + "|mine.txt|sub", listItems(sel, list));
		// Index 2 is the empty "sub" folder, so only the entry leading up is listed.
		clickListItem(sel, list, 2);
		assertEquals("Up to docs", listItems(sel, list));
		// Back inside a folder goes up one level instead of cancelling, and the title names the
		// folder now shown.
		sel.onBackPressed();
		assertEquals(sel.getString(R.string.title_select_text_file_format, "docs"), sel.getTitle().toString());
		clickListItem(sel, list, 0);
		assertEquals("docs", listItems(sel, list));
		clickListItem(sel, list, 0);
		// Index 1 is mine.txt; picking it closes the picker and loads the file into the main text.
		clickListItem(sel, list, 1);
		closeFinished();
		assertEquals("I, %MODEL%, agree.", text(add, R.id.editMain));

		// paste over with nothing copied keeps the text; copy, clear, paste over
		clickMenuItem(add, Paste);
		assertEquals("I, %MODEL%, agree.", text(add, R.id.editMain));
		clickMenuItem(add, Copy);
		clickMenuItem(add, Clear);
		assertEquals("", text(add, R.id.editMain));
		clickMenuItem(add, Paste);
		assertEquals("I, %MODEL%, agree.", text(add, R.id.editMain));
		type(add, R.id.editName, "Mine");
		clickDone(add);
		assertEquals("Mine", listItems(vers, R.id.list2));

		// edit it (a new case of its own name is allowed)
		clickListItem(vers, R.id.list2, 0);
		Activity edit = open();
		assertEquals("I, %MODEL%, agree.", text(edit, R.id.editMain));
		type(edit, R.id.editName, "MINE");
		type(edit, R.id.editMain, "Edited");
		clickDone(edit);
		assertEquals("MINE", listItems(vers, R.id.list2));
		// The rename and new text are saved: the stored name changes and the text file holds only
		// the edited text.
		ReleaseTextVersion rtv = storedCustom();
		assertEquals("MINE", rtv.name());
		assertEquals("Edited", readUtf16(rtv.path()));

		// out of edit mode a tap makes it the default
		click(vers, R.id.btnEdit);
		clickListItem(vers, R.id.list2, 0);
		// Choosing a default closes the list; only the model default changes, the property default
		// stays built-in.
		closeFinished();
		assertEquals("MINE", rowText(set, R.id.diLegalModelDefault));
		assertEquals("Standard", rowText(set, R.id.diLegalPropertyDefault));

		// deleted, its file goes and the default falls back to the built-in one
		vers = clickAndOpen(set, R.id.diLegalModelDefault);
		click(vers, R.id.btnEdit);
		deleteCustom(vers);
		assertEquals("", listItems(vers, R.id.list2));
		// Deleting removes the version's text file as well.
		assertFalse(new File(rtv.path()).exists());
		close(vers);
		assertEquals("Standard", rowText(set, R.id.diLegalModelDefault));
	}

	@Test
	public void releaseSetToACustomVersionGetsItsTextInTheAgreementAndPdf() throws Exception {
		Activity main = startAgreed();
		Activity set = openSettings(main);
		editRow(set, R.id.diPhotogName, "Pat");
		Activity vers = clickAndOpen(set, R.id.diLegalModelDefault);
		// The placeholders are filled with the model's and the photographer's names, as the legal
		// text checked below shows.
		addVersionOnScreen(vers, "Mine", "I, %MODEL%, agree with %PHOTOGRAPHER%.");
		close(vers);
		// a property version may have the same name
		vers = clickAndOpen(set, R.id.diLegalPropertyDefault);
		addVersionOnScreen(vers, "Mine", "Property text");
		assertEquals("Mine", listItems(vers, R.id.list2));
		close(vers);
		close(set);

		Activity det = addRelease(main, ReleaseType.Model);
		editRow(det, R.id.diModelName, "Ann");
		Activity edit = openEditor(det, R.id.diLegalVersion);
		// The model release's editor lists only the model version named "Mine", not the property
		// one.
		assertEquals("Mine", listItems(edit, R.id.list2));
		clickListItem(edit, R.id.list2, 0);
		closeFinished();
		assertEquals("Mine", rowText(det, R.id.diLegalVersion));

		Release rel = release(det);
		assertEquals("I, Ann, agree with Pat.", app().dataManager().rm().legalText(rel));
		// the agreement as the signatures section opens it
		app().uiManager().showEditAgreementActivity(rel, SignatureType.MOP);
		// The agreement begins with the version's title and a blank line, then the filled-in text
		// and another blank line.
		assertTrue(text(open(), R.id.txtMain).startsWith("My Title\n\nI, Ann, agree with Pat.\n\n"));
		close(top());
		close(det);

		// deleted, it leaves the release on the built-in text
		vers = clickAndOpen(openSettings(main), R.id.diLegalModelDefault);
		click(vers, R.id.btnEdit);
		deleteCustom(vers);
		// With its version deleted, the release's legal text is the built-in one, filled in with
		// the same names.
		assertTrue(app().dataManager().rm().legalText(rel).startsWith("I, Ann, allow Pat,"));
	}
}
