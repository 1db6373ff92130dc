/*
 * Exercises the release details screen: the listed rows open their titled editors, and Done saves
 * through to the row, the status, the main list and a restart. Cancel, Back, deleting and editing
 * a signed release all ask first. Pickers behind "Select from list" copy fields from other
 * releases. A damaged details file raises two error dialogs whose bug-report button starts a
 * support mail. The static helpers assertRowsOpenEditors, signByCommand and pickFrom are
 * package-private so other tests here can reuse them.
 */
package com.renvara.easyrelease.rel;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.*;
import com.renvara.easyrelease.data.listeners.ErrorChangedListener;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.edit.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The release details screen, its editors and pickers, and the error dialog (jobs.md A4, A5). */
public class ReleaseDetailsTest extends AppTest {

	/** Taps each row (a negative id: that header's Edit button) and checks the editor that opens. */
	static void assertRowsOpenEditors(Activity det, int... rowsAndTitles) throws Exception {
		// The arguments come in pairs: a row id (negated for a header's all-in-one editor) and the
		// title its editor must show.
		for (int i = 0; i < rowsAndTitles.length; i += 2) {
			int id = rowsAndTitles[i];
			Activity editor = id < 0 ? openAllInOneEditor(det, -id) : openEditor(det, id);
			// The failure message names the row by its resource entry name, so a mismatch says
			// which row failed.
			assertEquals(det.getResources().getResourceEntryName(Math.abs(id)), string(rowsAndTitles[i + 1]), title(editor));
			close(editor);
		}
	}

	static void signByCommand(Release rel, SignatureType st) {
		// Signs without the signature screen by running the signature command directly with a
		// two-point signature.
		UpdateSignatureCmd cmd = new UpdateSignatureCmd(rel, st);
		cmd.setSignature(twoPointSignature());
		exec(cmd);
	}

	@Test
	public void everyRowOpensItsEditor() throws Exception {
		Releases3Activity main = startAgreed();
		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Model);
		assertRowsOpenEditors(det, R.id.diLegalLanguage, R.string.title_language, R.id.diLegalVersion, R.string.title_version,
			R.id.diLegalAddendum, R.string.title_addendum, R.id.diPhotogName, R.string.title_photog,
			R.id.diShootInfo, R.string.title_shoot, R.id.diShootLocation, R.string.title_shoot_location,
			R.id.diShootDate, R.string.title_shoot_date, R.id.diModelName, R.string.title_model,
			R.id.diModelAddress, R.string.title_address, R.id.diModelContact, R.string.title_contact,
			R.id.diModelDOB, R.string.title_model_dob, R.id.diModelParent, R.string.title_parent,
			R.id.diModelGender, R.string.title_gender, R.id.diModelEthnicity, R.string.title_ethnicity,
			R.id.diModelImage, R.string.lbl_thumb, R.id.diWitnessName, R.string.title_witness,
			-R.id.diShootHeader, R.string.title_allinone_shoot, -R.id.diModelHeader, R.string.title_allinone_model);
		close(det);

		det = addRelease(main, ReleaseType.Property);
		// A property release hides the model rows, and also the corporate-owner rows until the
		// owner type is changed.
		assertFalse(det.findViewById(R.id.diModelName).isShown());
		assertFalse(det.findViewById(R.id.diOwnerCorpName).isShown());
		assertRowsOpenEditors(det, R.id.diPropertyName, R.string.title_name, R.id.diPropertyAddress, R.string.title_address,
			R.id.diPropertyImage, R.string.lbl_thumb, R.id.diOwnerName, R.string.title_name,
			R.id.diOwnerContact, R.string.title_contact,
			-R.id.diPropertyHeader, R.string.title_allinone_prop, -R.id.diOwnerHeader, R.string.title_allinone_prop);
		// a corporate owner adds the title and company rows
		chooseRow(det, R.id.diOwnerType, OwnerType.Corporation);
		// Once the owner type is Corporation, the company name row reads as required.
		assertEquals(string(R.string.ot_corp), rowText(det, R.id.diOwnerType));
		assertEquals(string(R.string.val_required), rowText(det, R.id.diOwnerCorpName));
		assertRowsOpenEditors(det, R.id.diOwnerTitle, R.string.title_owner_title, R.id.diOwnerCorpName, R.string.title_owner_corp_name);
	}

	@Test
	public void doneSavesAndRowStatusAndListShowIt() throws Exception {
		Releases3Activity main = startAgreed();
		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Model);
		Release rel = release(det);
		// A new model release shows the name as required and its status as incomplete.
		assertEquals(string(R.string.val_required), rowText(det, R.id.diModelName));
		assertEquals(string(R.string.rs_incomplete), rowText(det, R.id.diStatus));

		editRow(det, R.id.diModelName, "Mia Model");
		editRow(det, R.id.diPhotogName, "Pat Photo");
		assertEquals("Mia Model", rowText(det, R.id.diModelName));
		// The model's name also becomes the details screen's title.
		assertEquals("Mia Model", det.getTitle().toString());
		assertEquals("Pat Photo", rowText(det, R.id.diPhotogName));
		// with no default photographer yet, the first one typed becomes the default
		assertEquals("Pat Photo", app().dataManager().prefs().defaultRelease().photographerName());

		EditReleaseActivity ed = openEditor(det, R.id.diModelContact);
		type(ed, R.id.editMain, "mia@example.com");
		type(ed, R.id.edit2, "555 0100");
		clickDone(ed);
		assertEquals("mia@example.com\n555 0100", rowText(det, R.id.diModelContact));
		ed = openEditor(det, R.id.diModelAddress);
		type(ed, R.id.editStreet, "1 Main St");
		type(ed, R.id.editCity, "Nice");
		clickDone(ed);
		assertEquals("1 Main St", rel.model().street());
		// The address row shows the model's formatted address string.
		assertEquals(rel.model().addressDisplayString(), rowText(det, R.id.diModelAddress));
		chooseRow(det, R.id.diModelGender, Gender.Female);
		assertEquals(string(R.string.gender_female), rowText(det, R.id.diModelGender));
		chooseRow(det, R.id.diLegalLanguage, LegalLanguage.German);
		assertEquals(string(R.string.lang_german), rowText(det, R.id.diLegalLanguage));
		// Changing the language selects the effective text version for model releases in that
		// language, and the version row shows that version's name.
		assertEquals(app().dataManager().prefs().guidEffectiveTextVersion(ReleaseType.Model, rel.legalLanguage()), rel.guidTextVersion());
		assertEquals(app().dataManager().versionManager().versionForGuid(rel.guidTextVersion()).name(), rowText(det, R.id.diLegalVersion));

		setShootDate(rel, JUNE_2021);
		setAge(rel, DOBType.Adult);
		// With the shoot date and the age also set, the status moves to ready to sign.
		assertEquals(string(R.string.rs_readytosign), rowText(det, R.id.diStatus));
		assertEquals(string(R.string.age_adult), rowText(det, R.id.diModelDOB));
		close(det);
		// The main list holds one group line, "M (1)", and an indented row that joins name, shoot
		// summary and status with "|".
		assertEquals("M (1)\n  Mia Model|" + string(R.string.lbl_no_shoot_info) + "|" + string(R.string.rs_readytosign) + "\n", listRows(main));

		restart();   // what was saved is what a restart reads back
		Release back = app().dataManager().rm().getRelease(rel.guid());
		// The phone number and the status both survive the restart.
		assertEquals("555 0100", back.model().contactInfo().phone());
		assertEquals(ReleaseStatus.ReadyToSign, back.status());
	}

	@Test
	public void cancelAndBackAskBeforeDiscardingTypedTextInfoMenu() throws Exception {
		ReleaseDetailsActivity det = addRelease(startAgreed(), ReleaseType.Model);
		editRow(det, R.id.diModelName, "Mia");

		EditReleaseActivity ed = openEditor(det, R.id.diModelName);
		click(ed, R.id.btnCancel);   // nothing typed: closes at once
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();

		ed = openEditor(det, R.id.diModelName);
		type(ed, R.id.editMain, "Mya");
		click(ed, R.id.btnCancel);
		assertEquals(string(R.string.msg_confirm_cancel_edits), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);   // No: keep editing
		assertFalse(ed.isFinishing());
		// Back with typed text asks the same discard question as Cancel.
		ed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(string(R.string.msg_confirm_cancel_edits), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);   // Discard
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();
		// Discarding leaves the name that was saved earlier.
		assertEquals("Mia", rowText(det, R.id.diModelName));

		// Menu item 1 shows the editor's info text for this row.
		clickMenuItem(openEditor(det, R.id.diModelName), 1);
		assertEquals(string(R.string.info_model_name), alertMessage());
	}

	@Test
	public void editingSignedReleaseAsksFirstAndClearsModelSignature() throws Exception {
		ReleaseDetailsActivity det = addRelease(startAgreed(), ReleaseType.Model);
		Release rel = release(det);
		editRow(det, R.id.diModelName, "Mia");
		signByCommand(rel, SignatureType.Photographer);
		signByCommand(rel, SignatureType.MOP);

		click(det, R.id.diModelName);
		// A signed release asks before any row is edited; No starts no editor.
		assertEquals(string(R.string.msg_confirm_edit_release), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		click(det, R.id.diModelName);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		EditReleaseActivity ed = open();
		type(ed, R.id.editMain, "Mia Moe");
		clickDone(ed);
		// Editing the model's name clears only the model-or-owner signature and keeps the
		// photographer's.
		assertNull(rel.sigs().sigModelOwner());
		assertNotNull(rel.sigs().sigPhotog());
		assertEquals("Mia Moe", rowText(det, R.id.diModelName));
	}

	@Test
	public void menuInfoAndDeleteAsksFirst() throws Exception {
		Releases3Activity main = startAgreed();
		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Property);
		Release rel = release(det);

		clickMenuItem(det, 1);
		assertEquals(string(R.string.info_release_details), alertMessage());
		// Menu item 1 shows info and menu item 2 asks before deleting.
		clickMenuItem(det, 2);
		assertEquals(string(R.string.msg_confirm_delete), alertMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		closeFinished();
		assertEquals("", listRows(main));
		// Deleting removes the release from the list and deletes its details file.
		assertFalse(app().dataManager().rm().getDetailsFile(rel).exists());
	}

	/** Opens the row's editor, its "Select from list" picker, and picks the entry sShown. */
	static void pickFrom(Activity det, int idRow, String sShown) throws Exception {
		EditReleaseActivity ed = openEditor(det, idRow);
		click(ed, R.id.btnSelectFromList);
		ListView list = open().findViewById(R.id.list);
		int i = 0;
		// Entries are scanned in adapter order until one's text equals sShown.
		while (!list.getAdapter().getItem(i).toString().equals(sShown))
			i++;
		shadowOf(list).performItemClick(i);
		idle();
		// The first closeFinished closes the picker; after the editor is checked as finishing, the
		// second closes the editor.
		closeFinished();
		assertTrue(ed.isFinishing());   // the editor closes without running its own command
		closeFinished();
	}

	@Test
	public void pickersCopyFromAnotherRelease() throws Exception {
		Releases3Activity main = startAgreed();
		// "Zed" is added before "Mia", so only sorting by name puts Mia first.
		execWithText(new UpdateReleaseNameCmd(newRelease(ReleaseType.Model)), "Zed");
		Release mia = newRelease(ReleaseType.Model);
		execWithText(new UpdateReleaseNameCmd(mia), "Mia");
		execWithTexts(new UpdateModelContactCmd(mia), "mia@example.com", "555 0100");
		execWithTexts(new UpdateReleaseShootInfoCmd(mia), "Beach", "B-7");
		setShootDate(mia, JUNE_2021);
		execWithTexts(new UpdateReleaseShootLocationCmd(mia), "France", "Nice");
		execWithText(new UpdateWitnessNameCmd(mia), "Wes Witness");
		execWithText(new UpdateReleaseAddendumCmd(mia), "No drones.");
		Release barn = newRelease(ReleaseType.Property);
		execWithText(new UpdateReleaseNameCmd(barn), "Red Barn");
		execWithText(new UpdateOwnerNameCmd(barn), "Olga Owner");

		ReleaseDetailsActivity det = addRelease(main, ReleaseType.Model);
		Release rel = release(det);
		// the model picker lists the other models, sorted by name on request
		click(openEditor(det, R.id.diModelName), R.id.btnSelectFromList);
		EditReleaseActivity picker = open();
		assertEquals(string(R.string.title_model), title(picker));
		// Sorting by name gives the order Mia, Zed.
		click(picker, R.id.btnSortName);
		ListAdapter list = ((ListView) picker.findViewById(R.id.list)).getAdapter();
		assertEquals("Mia,Zed", list.getItem(0) + "," + list.getItem(1));
		close(picker);
		close(top());

		pickFrom(det, R.id.diModelName, "Mia");
		assertEquals("Mia", rowText(det, R.id.diModelName));
		assertEquals("555 0100", rel.model().contactInfo().phone());
		// Shoot entries are shown by the source release's shoot summary, and picking one also
		// copies the shoot date.
		pickFrom(det, R.id.diShootInfo, mia.summaryShootInfo());
		assertEquals("B-7", rel.shoot().ref());
		assertEquals(mia.shoot().utc(), rel.shoot().utc());
		// Location entries are shown by the location summary; picking one copies the region.
		pickFrom(det, R.id.diShootLocation, mia.summaryLocation());
		assertEquals("Nice", rel.shoot().region());
		pickFrom(det, R.id.diWitnessName, "Wes Witness");
		assertEquals("Wes Witness", rowText(det, R.id.diWitnessName));
		pickFrom(det, R.id.diLegalAddendum, "No drones.");
		assertEquals("No drones.", rowText(det, R.id.diLegalAddendum));
		close(det);

		det = addRelease(main, ReleaseType.Property);
		pickFrom(det, R.id.diPropertyName, "Red Barn");
		assertEquals("Red Barn", rowText(det, R.id.diPropertyName));
		// Picking a property also fills the owner's name from the same release.
		assertEquals("Olga Owner", rowText(det, R.id.diOwnerName));
	}

	@Test
	public void errorDialogReportsBugByMailFromMainScreen() throws Exception {
		startAgreed();
		Release rel = newRelease(ReleaseType.Model);
		execWithText(new UpdateReleaseNameCmd(rel), "Ann");
		// Overwriting the details file with a short text makes it unreadable at the next load.
		try (FileOutputStream out = new FileOutputStream(app().dataManager().rm().getDetailsFile(rel))) {
			out.write("damaged".getBytes());
		}
		restart();   // then open the release whose details file is damaged
		Releases3Activity main = launch();
		// listeners that drop themselves when told of an error leave the rest to be told
		List<String> heard = new ArrayList<>();
		// Each of the two listeners removes itself during its own call; both still hear the first
		// error, and neither hears the later one.
		for (int i = 0; i < 2; i++)
			app().dataManager().addErrorChangedListener(new ErrorChangedListener() {
				public void errorChanged(String sMsg, Exception ex) {
					heard.add(sMsg);
					app().dataManager().removeErrorChangedListener(this);
				}
			});
		touch(listRow(main, "Ann"), 10, 10, 10, 10);
		open();
		// two errors in a row: each dialog shows its own
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The first error's dialog is the one before the last shown, and it names the release that
		// failed to load.
		String sFirst = String.valueOf(shadowOf((AlertDialog) dialogs.get(dialogs.size() - 2)).getMessage());
		assertTrue(sFirst, sFirst.startsWith("Failed to load release from disk: " + rel.guid()));
		assertEquals(string(R.string.title_error), alertTitle());
		// The newest dialog is the error title with the activity start failure.
		String sMsg = alertMessage();
		assertTrue(sMsg, sMsg.startsWith("Could not initialize Activity"));
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		IntentForResult mail = nextStarted();
		assertEquals(103, mail.requestCode);   // started from the main screen, which gets its result
		assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
		assertEquals(string(R.string.email_support), mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail to support starts with the error message shown in the dialog.
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(sMsg));
		assertErrorReported("Failed to load release from disk", "Could not initialize Activity");
		String sLoad = "Failed to load release from disk: " + rel.guid();
		// Each of the two listeners recorded the load failure exactly once.
		assertEquals(Arrays.asList(sLoad, sLoad), heard);
	}
}
