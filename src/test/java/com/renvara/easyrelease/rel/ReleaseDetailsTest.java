package com.renvara.easyrelease.rel;

import android.app.*;
import android.content.*;
import android.widget.*;
import com.renvara.easyrelease.*;
import com.renvara.easyrelease.commands.release.*;
import com.renvara.easyrelease.data.release.*;
import com.renvara.easyrelease.ui.release.*;
import com.renvara.easyrelease.ui.release.edit.*;
import com.renvara.easyrelease.ui.release.wizard.*;
import com.renvara.easyrelease.ui.releases.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The release details screen, its editors and pickers, and the error dialog (jobs.md A4, A5). */
public class ReleaseDetailsTest extends RelTest {

	/** Taps each row (a negative id: that header's Edit button) and checks the editor that opens. */
	static void opens(Activity det, int... rowsAndTitles) throws Exception {
		for (int i = 0; i < rowsAndTitles.length; i += 2) {
			int id = rowsAndTitles[i];
			if (id < 0)
				det.findViewById(-id).findViewById(R.id.btnEdit).performClick();
			else
				tap(det, id);
			idle();
			assertEquals(det.getResources().getResourceEntryName(Math.abs(id)), str(rowsAndTitles[i + 1]), title(open()));
			close(top());
		}
	}

	static void sign(Release rel, SignatureType st) {
		UpdateSignatureCmd cmd = new UpdateSignatureCmd(rel, st);
		cmd.setSignature(sig());
		exec(cmd);
	}

	@Test
	public void everyRowOpensItsEditor() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		opens(det, R.id.diLegalLanguage, R.string.title_language, R.id.diLegalVersion, R.string.title_version,
			R.id.diLegalAddendum, R.string.title_addendum, R.id.diPhotogName, R.string.title_photog,
			R.id.diShootInfo, R.string.title_shoot, R.id.diShootLocation, R.string.title_shoot_location,
			R.id.diShootDate, R.string.title_shoot_date, R.id.diModelName, R.string.title_model,
			R.id.diModelAddress, R.string.title_address, R.id.diModelContact, R.string.title_contact,
			R.id.diModelDOB, R.string.title_model_dob, R.id.diModelParent, R.string.title_parent,
			R.id.diModelGender, R.string.title_gender, R.id.diModelEthnicity, R.string.title_ethnicity,
			R.id.diModelImage, R.string.lbl_thumb, R.id.diWitnessName, R.string.title_witness,
			-R.id.diShootHeader, R.string.title_allinone_shoot, -R.id.diModelHeader, R.string.title_allinone_model);
		tap(det, R.id.diSummary);
		assertTrue(open() instanceof ReleaseWizardActivity);
		close(top());
		tap(det, R.id.diPdfBrand);
		assertEquals(str(R.string.title_no_brands), alertTitle());
		close(det);

		det = add(main, ReleaseType.Property);
		assertFalse(det.findViewById(R.id.diModelName).isShown());
		assertFalse(det.findViewById(R.id.diOwnerCorpName).isShown());
		opens(det, R.id.diPropertyName, R.string.title_name, R.id.diPropertyAddress, R.string.title_address,
			R.id.diPropertyImage, R.string.lbl_thumb, R.id.diOwnerName, R.string.title_name,
			R.id.diOwnerContact, R.string.title_contact,
			-R.id.diPropertyHeader, R.string.title_allinone_prop, -R.id.diOwnerHeader, R.string.title_allinone_prop);
		// a corporate owner adds the title and company rows
		choose(edit(det, R.id.diOwnerType), 1);
		assertEquals(str(R.string.ot_corp), text(det, R.id.diOwnerType));
		assertEquals(str(R.string.val_required), text(det, R.id.diOwnerCorpName));
		opens(det, R.id.diOwnerTitle, R.string.title_owner_title, R.id.diOwnerCorpName, R.string.title_owner_corp_name);
	}

	@Test
	public void doneSavesAndRowStatusAndListShowIt() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		assertEquals(str(R.string.val_required), text(det, R.id.diModelName));
		assertEquals(str(R.string.rs_incomplete), text(det, R.id.diStatus));

		setText(det, R.id.diModelName, "Mia Model");
		setText(det, R.id.diPhotogName, "Pat Photo");
		assertEquals("Mia Model", text(det, R.id.diModelName));
		assertEquals("Mia Model", det.getTitle().toString());
		assertEquals("Pat Photo", text(det, R.id.diPhotogName));
		// with no default photographer yet, the first one typed becomes the default
		assertEquals("Pat Photo", app().dataManager().prefs().defaultRelease().photographerName());

		EditReleaseActivity ed = edit(det, R.id.diModelContact);
		type(ed, R.id.editMain, "mia@example.com");
		type(ed, R.id.edit2, "555 0100");
		done(ed);
		assertEquals("mia@example.com\n555 0100", text(det, R.id.diModelContact));
		ed = edit(det, R.id.diModelAddress);
		type(ed, R.id.editStreet, "1 Main St");
		type(ed, R.id.editCity, "Nice");
		done(ed);
		assertEquals("1 Main St", rel.model().street());
		assertEquals(rel.model().addressDisplayString(), text(det, R.id.diModelAddress));
		choose(edit(det, R.id.diModelGender), 2);
		assertEquals(str(R.string.gender_female), text(det, R.id.diModelGender));
		choose(edit(det, R.id.diLegalLanguage), 4);
		assertEquals(str(R.string.lang_german), text(det, R.id.diLegalLanguage));
		assertEquals(app().dataManager().prefs().guidEffectiveTextVersion(ReleaseType.Model, rel.legalLanguage()), rel.guidTextVersion());
		assertEquals(app().dataManager().versionManager().versionForGuid(rel.guidTextVersion()).name(), text(det, R.id.diLegalVersion));

		shootDate(rel, JUNE_2021);
		age(rel, DOBType.Adult);
		assertEquals(str(R.string.rs_readytosign), text(det, R.id.diStatus));
		assertEquals(str(R.string.age_adult), text(det, R.id.diModelDOB));
		close(det);
		assertEquals("M (1)\n  Mia Model|" + str(R.string.lbl_no_shoot_info) + "|" + str(R.string.rs_readytosign) + "\n", rows(main));

		restart();   // what was saved is what a restart reads back
		Release back = app().dataManager().rm().getRelease(rel.guid());
		assertEquals("555 0100", back.model().contactInfo().phone());
		assertEquals(ReleaseStatus.ReadyToSign, back.status());
	}

	@Test
	public void cancelAndBackAskBeforeDiscardingTypedTextInfoMenu() throws Exception {
		ReleaseDetailsActivity det = add(main(), ReleaseType.Model);
		setText(det, R.id.diModelName, "Mia");

		EditReleaseActivity ed = edit(det, R.id.diModelName);
		tap(ed, R.id.btnCancel);   // nothing typed: closes at once
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();

		ed = edit(det, R.id.diModelName);
		type(ed, R.id.editMain, "Mya");
		tap(ed, R.id.btnCancel);
		assertEquals(str(R.string.msg_confirm_cancel_edits), alertMsg());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);   // No: keep editing
		assertFalse(ed.isFinishing());
		back(ed);
		assertEquals(str(R.string.msg_confirm_cancel_edits), alertMsg());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);   // Discard
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();
		assertEquals("Mia", text(det, R.id.diModelName));

		menu(edit(det, R.id.diModelName), 1);
		assertEquals(str(R.string.info_model_name), alertMsg());
	}

	@Test
	public void editingSignedReleaseAsksFirstAndClearsModelSignature() throws Exception {
		ReleaseDetailsActivity det = add(main(), ReleaseType.Model);
		Release rel = rel(det);
		setText(det, R.id.diModelName, "Mia");
		sign(rel, SignatureType.Photographer);
		sign(rel, SignatureType.MOP);

		tap(det, R.id.diModelName);
		assertEquals(str(R.string.msg_confirm_edit_release), alertMsg());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		tap(det, R.id.diModelName);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		EditReleaseActivity ed = open();
		type(ed, R.id.editMain, "Mia Moe");
		done(ed);
		assertNull(rel.sigs().sigModelOwner());
		assertNotNull(rel.sigs().sigPhotog());
		assertEquals("Mia Moe", text(det, R.id.diModelName));
	}

	@Test
	public void menuInfoReportBugAndDelete() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Property);
		Release rel = rel(det);

		menu(det, 1);
		assertEquals(str(R.string.info_release_details), alertMsg());
		menu(det, 3);
		Intent mail = nextStarted().intent;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(str(R.string.email_support), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getExtras().get(Intent.EXTRA_STREAM).toString().endsWith(app().dataManager().rm().getDetailsFile(rel).getName()));

		menu(det, 2);
		assertEquals(str(R.string.msg_confirm_delete), alertMsg());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		closeFinished();
		assertEquals("", rows(main));
		assertFalse(app().dataManager().rm().getDetailsFile(rel).exists());
	}

	/** Opens the row's editor, its "Select from list" picker, and picks the entry sShown. */
	static void pickFrom(Activity det, int idRow, String sShown) throws Exception {
		EditReleaseActivity ed = edit(det, idRow);
		tap(ed, R.id.btnSelectFromList);
		ListView list = open().findViewById(R.id.list);
		int i = 0;
		while (!list.getAdapter().getItem(i).toString().equals(sShown))
			i++;
		shadowOf(list).performItemClick(i);
		idle();
		closeFinished();
		assertTrue(ed.isFinishing());   // the editor closes without running its own command
		closeFinished();
	}

	@Test
	public void pickersCopyFromAnotherRelease() throws Exception {
		Releases3Activity main = main();
		set(new UpdateReleaseNameCmd(newRel(ReleaseType.Model)), "Zed");
		Release mia = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(mia), "Mia");
		set2(new UpdateModelContactCmd(mia), "mia@example.com", "555 0100");
		set2(new UpdateReleaseShootInfoCmd(mia), "Beach", "B-7");
		shootDate(mia, JUNE_2021);
		set2(new UpdateReleaseShootLocationCmd(mia), "France", "Nice");
		set(new UpdateWitnessNameCmd(mia), "Wes Witness");
		set(new UpdateReleaseAddendumCmd(mia), "No drones.");
		Release barn = newRel(ReleaseType.Property);
		set(new UpdateReleaseNameCmd(barn), "Red Barn");
		set(new UpdateOwnerNameCmd(barn), "Olga Owner");

		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		// the model picker lists the other models, sorted by name on request
		tap(edit(det, R.id.diModelName), R.id.btnSelectFromList);
		EditReleaseActivity picker = open();
		assertEquals(str(R.string.title_model), title(picker));
		tap(picker, R.id.btnSortName);
		ListAdapter list = ((ListView) picker.findViewById(R.id.list)).getAdapter();
		assertEquals("Mia,Zed", list.getItem(0) + "," + list.getItem(1));
		close(picker);
		close(top());

		pickFrom(det, R.id.diModelName, "Mia");
		assertEquals("Mia", text(det, R.id.diModelName));
		assertEquals("555 0100", rel.model().contactInfo().phone());
		pickFrom(det, R.id.diShootInfo, mia.summaryShootInfo());
		assertEquals("B-7", rel.shoot().ref());
		assertEquals(mia.shoot().utc(), rel.shoot().utc());
		pickFrom(det, R.id.diShootLocation, mia.summaryLocation());
		assertEquals("Nice", rel.shoot().region());
		pickFrom(det, R.id.diWitnessName, "Wes Witness");
		assertEquals("Wes Witness", text(det, R.id.diWitnessName));
		pickFrom(det, R.id.diLegalAddendum, "No drones.");
		assertEquals("No drones.", text(det, R.id.diLegalAddendum));
		close(det);

		det = add(main, ReleaseType.Property);
		pickFrom(det, R.id.diPropertyName, "Red Barn");
		assertEquals("Red Barn", text(det, R.id.diPropertyName));
		assertEquals("Olga Owner", text(det, R.id.diOwnerName));
	}

	@Test
	public void errorDialogReportsBugByMailFromMainScreen() throws Exception {
		main();
		Release rel = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(rel), "Ann");
		try (FileOutputStream out = new FileOutputStream(app().dataManager().rm().getDetailsFile(rel))) {
			out.write("damaged".getBytes());
		}
		restart();   // then open the release whose details file is damaged
		Releases3Activity main = launch();
		touch(row(main, "Ann"), 10, 10, 10, 10);
		open();
		assertEquals(str(R.string.title_error), alertTitle());
		String sMsg = alertMsg();
		assertTrue(sMsg, sMsg.startsWith("Could not initialize Activity"));
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		IntentForResult mail = nextStarted();
		assertEquals(103, mail.requestCode);   // started from the main screen, which gets its result
		assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
		assertEquals(str(R.string.email_support), mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(sMsg));
		errors.clear();
	}
}
