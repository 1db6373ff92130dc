package com.renvara.easyrelease.rel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.release.UpdateModelContactCmd;
import com.renvara.easyrelease.commands.release.UpdateModelDOBCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseAddendumCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootInfoCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootLocationCmd;
import com.renvara.easyrelease.commands.release.UpdateWitnessNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootDateCmd;
import com.renvara.easyrelease.commands.release.UpdateSignatureCmd;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseStatus;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;
import com.renvara.easyrelease.ui.release.wizard.ReleaseWizardActivity;
import com.renvara.easyrelease.ui.releases.Releases3Activity;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The release details screen and its editors (jobs.md A4, A5). */
public class ReleaseDetailsTest extends RelTest {

	static String title(Activity ed) {
		return ((TextView) ed.findViewById(R.id.txtTitle)).getText().toString();
	}

	/** Taps the row (or a header's Edit button) and checks the editor that opens, then closes it. */
	static void opens(Activity det, int idRow, boolean bHeaderEdit, int resIdTitle) throws Exception {
		if (bHeaderEdit)
			det.findViewById(idRow).findViewById(R.id.btnEdit).performClick();
		else
			tap(det, idRow);
		idle();
		Activity ed = open();
		assertEquals(det.getResources().getResourceEntryName(idRow), det.getString(resIdTitle), title(ed));
		ed.finish();
		closeFinished();
	}

	static Signature sig() {
		Signature sig = new Signature();
		sig.addPoint(new android.graphics.PointF(5, 5), true);
		sig.addPoint(new android.graphics.PointF(50, 20), false);
		return sig;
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
		int[][] model = {
			{ R.id.diLegalLanguage, R.string.title_language }, { R.id.diLegalVersion, R.string.title_version },
			{ R.id.diLegalAddendum, R.string.title_addendum }, { R.id.diPhotogName, R.string.title_photog },
			{ R.id.diShootInfo, R.string.title_shoot }, { R.id.diShootLocation, R.string.title_shoot_location },
			{ R.id.diShootDate, R.string.title_shoot_date }, { R.id.diModelName, R.string.title_model },
			{ R.id.diModelAddress, R.string.title_address }, { R.id.diModelContact, R.string.title_contact },
			{ R.id.diModelDOB, R.string.title_model_dob }, { R.id.diModelParent, R.string.title_parent },
			{ R.id.diModelGender, R.string.title_gender }, { R.id.diModelEthnicity, R.string.title_ethnicity },
			{ R.id.diModelImage, R.string.lbl_thumb }, { R.id.diWitnessName, R.string.title_witness } };
		for (int[] r : model)
			opens(det, r[0], false, r[1]);
		opens(det, R.id.diShootHeader, true, R.string.title_allinone_shoot);
		opens(det, R.id.diModelHeader, true, R.string.title_allinone_model);
		tap(det, R.id.diSummary);
		assertTrue(open() instanceof ReleaseWizardActivity);
		top().finish();
		closeFinished();
		tap(det, R.id.diPdfBrand);
		assertEquals(det.getString(R.string.title_no_brands), alertTitle());
		det.finish();
		closeFinished();

		det = add(main, ReleaseType.Property);
		assertFalse(det.findViewById(R.id.diModelName).isShown());
		assertFalse(det.findViewById(R.id.diOwnerCorpName).isShown());
		int[][] prop = {
			{ R.id.diPropertyName, R.string.title_name }, { R.id.diPropertyAddress, R.string.title_address },
			{ R.id.diPropertyImage, R.string.lbl_thumb }, { R.id.diOwnerName, R.string.title_name },
			{ R.id.diOwnerContact, R.string.title_contact } };
		for (int[] r : prop)
			opens(det, r[0], false, r[1]);
		opens(det, R.id.diPropertyHeader, true, R.string.title_allinone_prop);
		opens(det, R.id.diOwnerHeader, true, R.string.title_allinone_prop);
		// a corporate owner adds the title and company rows
		choose(edit(det, R.id.diOwnerType), 1);
		assertEquals(det.getString(R.string.ot_corp), text(det, R.id.diOwnerType));
		opens(det, R.id.diOwnerTitle, false, R.string.title_owner_title);
		opens(det, R.id.diOwnerCorpName, false, R.string.title_owner_corp_name);
		assertEquals(det.getString(R.string.val_required), text(det, R.id.diOwnerCorpName));
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void doneSavesAndRowStatusAndListShowIt() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		assertEquals(det.getString(R.string.val_required), text(det, R.id.diModelName));
		assertEquals(det.getString(R.string.rs_incomplete), text(det, R.id.diStatus));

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
		assertEquals(rel.model().addressDisplayString(), text(det, R.id.diModelAddress));
		assertTrue(text(det, R.id.diModelAddress).contains("1 Main St"));
		choose(edit(det, R.id.diModelGender), 2);
		assertEquals(det.getString(R.string.gender_female), text(det, R.id.diModelGender));
		choose(edit(det, R.id.diLegalLanguage), 4);
		assertEquals(det.getString(R.string.lang_german), text(det, R.id.diLegalLanguage));
		assertEquals(app().dataManager().prefs().guidEffectiveTextVersion(ReleaseType.Model, rel.legalLanguage()), rel.guidTextVersion());
		assertEquals(app().dataManager().versionManager().defaultVersion(ReleaseType.Model, rel.legalLanguage()).name(), text(det, R.id.diLegalVersion));

		UpdateReleaseShootDateCmd date = new UpdateReleaseShootDateCmd(rel);
		date.setDate(new Date(121, 5, 1));
		exec(date);
		UpdateModelDOBCmd dob = new UpdateModelDOBCmd(rel);
		dob.setDOBType(DOBType.Adult);
		exec(dob);
		assertEquals(det.getString(R.string.rs_readytosign), text(det, R.id.diStatus));
		assertEquals(det.getString(R.string.age_adult), text(det, R.id.diModelDOB));
		det.finish();
		closeFinished();
		assertEquals("M (1)\n  Mia Model|" + det.getString(R.string.lbl_no_shoot_info) + "|" + det.getString(R.string.rs_readytosign) + "\n", rows(main));

		// what was saved is what a restart reads back
		app().onCreate();
		Release back = app().dataManager().rm().getRelease(rel.guid());
		assertEquals("Mia Model", back.name());
		assertEquals("555 0100", back.model().contactInfo().phone());
		assertEquals(ReleaseStatus.ReadyToSign, back.status());
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void cancelAndBackAskBeforeDiscardingTypedText() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		setText(det, R.id.diModelName, "Mia");

		EditReleaseActivity ed = edit(det, R.id.diModelName);
		tap(ed, R.id.btnCancel);                      // nothing typed: closes at once
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();

		ed = edit(det, R.id.diModelName);
		type(ed, R.id.editMain, "Mya");
		tap(ed, R.id.btnCancel);
		assertEquals(det.getString(R.string.msg_confirm_cancel_edits), shadowOf(latestAlert()).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);   // No: keep editing
		assertFalse(ed.isFinishing());
		back(ed);
		assertEquals(det.getString(R.string.msg_confirm_cancel_edits), shadowOf(latestAlert()).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);   // Discard
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		closeFinished();
		assertEquals("Mia", text(det, R.id.diModelName));

		ed = edit(det, R.id.diModelName);
		menu(ed, 1);
		assertEquals(det.getString(R.string.info_model_name), shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void editingSignedReleaseAsksFirstAndClearsModelSignature() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		setText(det, R.id.diModelName, "Mia");
		sign(rel, SignatureType.Photographer);
		sign(rel, SignatureType.MOP);

		tap(det, R.id.diModelName);
		assertEquals(det.getString(R.string.msg_confirm_edit_release), shadowOf(latestAlert()).getMessage().toString());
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
	public void menuInfoDeleteAndReportBug() throws Exception {
		Releases3Activity main = main();
		ReleaseDetailsActivity det = add(main, ReleaseType.Property);
		Release rel = rel(det);

		menu(det, 1);
		assertEquals(det.getString(R.string.info_release_details), shadowOf(latestAlert()).getMessage().toString());
		menu(det, 3);
		Intent mail = nextStarted().intent;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(det.getString(R.string.email_support), ((String[]) mail.getExtras().get(Intent.EXTRA_EMAIL))[0]);
		assertTrue(mail.getExtras().get(Intent.EXTRA_STREAM).toString().endsWith(app().dataManager().rm().getDetailsFile(rel).getName()));

		menu(det, 2);
		assertEquals(det.getString(R.string.msg_confirm_delete), shadowOf(latestAlert()).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(det.isFinishing());
		closeFinished();
		assertEquals("", rows(main));
		assertFalse(app().dataManager().rm().getDetailsFile(rel).exists());
	}

	/** Opens the row's editor, its "Select from list" picker, and picks the row showing sShown. */
	static void pickFrom(Activity det, int idRow, String sShown) throws Exception {
		EditReleaseActivity ed = edit(det, idRow);
		tap(ed, R.id.btnSelectFromList);
		EditReleaseActivity picker = open();
		ListView list = picker.findViewById(R.id.list);
		int i = 0;
		while (!list.getAdapter().getItem(i).toString().equals(sShown))
			i++;
		shadowOf(list).performItemClick(i);
		idle();
		closeFinished();
		assertTrue(ed.isFinishing());
		closeFinished();
	}

	@Test
	public void pickersCopyFromAnotherRelease() throws Exception {
		Releases3Activity main = main();
		Release zed = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(zed), "Zed");
		Release mia = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(mia), "Mia");
		UpdateModelContactCmd contact = new UpdateModelContactCmd(mia);
		contact.setText2("555 0100");
		set(contact, "mia@example.com");
		UpdateReleaseShootInfoCmd shoot = new UpdateReleaseShootInfoCmd(mia);
		shoot.setText2("B-7");
		set(shoot, "Beach");
		UpdateReleaseShootDateCmd date = new UpdateReleaseShootDateCmd(mia);
		date.setDate(new Date(121, 5, 1));
		exec(date);
		UpdateReleaseShootLocationCmd loc = new UpdateReleaseShootLocationCmd(mia);
		loc.setText2("Nice");
		set(loc, "France");
		set(new UpdateWitnessNameCmd(mia), "Wes Witness");
		set(new UpdateReleaseAddendumCmd(mia), "No drones.");
		Release barn = newRel(ReleaseType.Property);
		set(new UpdateReleaseNameCmd(barn), "Red Barn");
		set(new UpdateOwnerNameCmd(barn), "Olga Owner");

		ReleaseDetailsActivity det = add(main, ReleaseType.Model);
		Release rel = rel(det);
		// the picker lists the other models, sortable by name
		EditReleaseActivity ed = edit(det, R.id.diModelName);
		tap(ed, R.id.btnSelectFromList);
		EditReleaseActivity picker = open();
		assertEquals(det.getString(R.string.title_model), ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
		tap(picker, R.id.btnSortName);
		ListView list = picker.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mia", list.getAdapter().getItem(0).toString());
		assertEquals("Zed", list.getAdapter().getItem(1).toString());
		picker.finish();
		closeFinished();
		ed.finish();
		closeFinished();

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
		assertEquals("No drones.", rel.addendumText());
		det.finish();
		closeFinished();

		det = add(main, ReleaseType.Property);
		pickFrom(det, R.id.diPropertyName, "Red Barn");
		assertEquals("Red Barn", text(det, R.id.diPropertyName));
		assertEquals("Olga Owner", text(det, R.id.diOwnerName));
		assertTrue(errors.toString(), errors.isEmpty());
	}

	@Test
	public void errorDialogReportsBugByMailFromMainScreen() throws Exception {
		main();
		Release rel = newRel(ReleaseType.Model);
		set(new UpdateReleaseNameCmd(rel), "Ann");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(app().dataManager().rm().getDetailsFile(rel))) {
			out.write("damaged".getBytes());
		}
		// restart, then open the release whose details file is damaged
		app().onCreate();
		stack.clear();
		stack.push(new Open(org.robolectric.Robolectric.buildActivity(Releases3Activity.class).setup(), -1));
		idle();
		Releases3Activity main = (Releases3Activity) top();
		main.getExpandableListView().performItemClick(main.getExpandableListView().getChildAt(1), 1, 0);
		ReleaseDetailsActivity det = open();
		assertEquals(det.getString(R.string.title_error), alertTitle());
		String sMsg = shadowOf(latestAlert()).getMessage().toString();
		assertTrue(sMsg, sMsg.startsWith("Could not initialize Activity"));
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		org.robolectric.shadows.ShadowActivity.IntentForResult mail = nextStarted();
		assertEquals(103, mail.requestCode);
		assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
		assertEquals(det.getString(R.string.email_support), ((String[]) mail.intent.getExtras().get(Intent.EXTRA_EMAIL))[0]);
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(sMsg));
	}
}
