package com.renvara.easyrelease.set;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.Start;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SetTest {
	@Test
	public void settingsEditorsStoreDefaultsThatNewReleasesTake() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		Activity set = cs.get();
		editRow(cs, R.id.diPhotogName, "Pat Photog");
		editRow(cs, R.id.diPhotogEmail, "pat@example.com");
		editRow(cs, R.id.diPdfBCC, "bcc@example.com");
		chooseRow(cs, R.id.diLegalLanguage, LegalLanguage.German);
		chooseRow(cs, R.id.diPdfAttachJpeg, Choice.ChoiceBoolean.True);
		chooseRow(cs, R.id.diMiscDeleteSent, Choice.ChoiceBoolean.False);

		assertEquals("Pat Photog", row(set, R.id.diPhotogName));
		assertEquals("pat@example.com", row(set, R.id.diPhotogEmail));
		assertEquals("bcc@example.com", row(set, R.id.diPdfBCC));
		assertEquals(set.getString(R.string.lang_german), row(set, R.id.diLegalLanguage));
		assertEquals(set.getString(R.string.val_attach_jpeg), row(set, R.id.diPdfAttachJpeg));
		assertEquals(set.getString(R.string.val_dont_delete_sent), row(set, R.id.diMiscDeleteSent));

		// what a restart reads back
		ERPrefs prefs;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "prefs/prefs_v002.dat")))) {
			prefs = (ERPrefs) in.readObject();
		}
		assertEquals("Pat Photog", prefs.defaultRelease().photographerName());
		assertEquals("bcc@example.com", prefs.photographersBCC());
		assertEquals(LegalLanguage.German, prefs.defaultRelease().legalLanguage());
		assertTrue(prefs.shouldAttachJpegOfPdfToEmail());
		assertFalse(prefs.shouldDeleteSent());

		// the version line does nothing; the disclaimer and Info show their texts
		assertEquals(set.getString(R.string.human_version), row(set, R.id.diMiscVersion));
		assertFalse(set.findViewById(R.id.diMiscVersion).performClick());
		set.findViewById(R.id.diMiscDisclaimer).performClick();
		assertEquals(set.getString(R.string.msg_disclaimer), shadowOf(latestAlert()).getMessage());
		shadowOf(set).clickMenuItem(1);
		assertEquals(set.getString(R.string.info_settings), shadowOf(latestAlert()).getMessage());
		assertNull(shadowOf(set).getNextStartedActivity());

		leave(cs, cm);
		ActivityController<Activity> cd = addModelRelease(main);
		assertEquals("Pat Photog", row(cd.get(), R.id.diPhotogName));
		assertEquals(set.getString(R.string.lang_german), row(cd.get(), R.id.diLegalLanguage));
	}

	@Test
	public void defaultPhotographerSignatureIsDrawnAndGoesToNewReleases() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		assertEquals(cs.get().getString(R.string.val_no_default_sig), row(cs.get(), R.id.diPhotogSig));
		cs.get().findViewById(R.id.diPhotogSig).performClick();
		ActivityController<Activity> ce = open(cs.get());
		View sig = ce.get().findViewById(R.id.sig);
		long t = SystemClock.uptimeMillis();
		sig.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		sig.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		sig.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 30, 0));
		ce.get().findViewById(R.id.btnFinished).performClick();
		idle();
		back(ce, cs);
		assertTrue(row(cs.get(), R.id.diPhotogSig).startsWith(cs.get().getString(R.string.val_signed_on, "").trim()));

		leave(cs, cm);
		ActivityController<Activity> cd = addModelRelease(main);
		Signature sigDefault = app().dataManager().prefs().defaultRelease().sigs().sigPhotog();
		Signature sigRel = release(cd.get()).sigs().sigPhotog();
		assertEquals(sigDefault.pattern().size(), sigRel.pattern().size());
		assertTrue(sigRel != sigDefault);
	}

	@Test
	public void brandingGivesReleasesABrandChoiceAndEmptyBrandIsRemoved() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cd = addModelRelease(main);
		Activity det = cd.get();
		det.findViewById(R.id.diPdfBrand).performClick();
		assertEquals(det.getString(R.string.msg_no_brands), shadowOf(latestAlert()).getMessage());
		assertNull(shadowOf(det).getNextStartedActivity());
		leave(cd, cm);

		ActivityController<Activity> cs = openSettings(main);
		editRow(cs, R.id.diBrandingCompany, "ACME Co");
		editRow(cs, R.id.diBrandingContact, "1 Road, Town");
		assertEquals("ACME Co", row(cs.get(), R.id.diBrandingCompany));
		cs.get().findViewById(R.id.diBrandingLogo).performClick();
		ActivityController<Activity> logo = open(cs.get());
		assertEquals(ViewInfoId.BrandingLogo, logo.get().getIntent().getSerializableExtra("VIID"));
		assertNoError();
		logo.get().findViewById(R.id.btnCancel).performClick();
		back(logo, cs);
		leave(cs, cm);

		cd = addModelRelease(main);
		det = cd.get();
		assertEquals("ACME Co (default)\n1 Road, Town", row(det, R.id.diPdfBrand));
		det.findViewById(R.id.diPdfBrand).performClick();
		ActivityController<Activity> ce = open(det);
		assertEquals("No branding|ACME Co\n1 Road, Town", choices(ce.get(), R.id.list));
		tapChoice(ce.get(), R.id.list, null);
		back(ce, cd);
		assertEquals(det.getString(R.string.val_no_branding), row(det, R.id.diPdfBrand));
		leave(cd, cm);

		// a brand with nothing left in it is deleted
		cs = openSettings(main);
		editRow(cs, R.id.diBrandingCompany, "");
		editRow(cs, R.id.diBrandingContact, "");
		assertFalse(app().dataManager().prefs().hasDefaultBrand());
		leave(cs, cm);
		cd = addModelRelease(main);
		cd.get().findViewById(R.id.diPdfBrand).performClick();
		assertEquals(det.getString(R.string.msg_no_brands), shadowOf(latestAlert()).getMessage());
	}

	@Test
	public void pageSizeA4ReachesTheViewerAndThePdf() throws Exception {
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cs = openSettings(main);
		chooseRow(cs, R.id.diPdfPageSize, ReleasePageSize.A4);
		assertEquals(cs.get().getString(R.string.page_size_a4), row(cs.get(), R.id.diPdfPageSize));
		leave(cs, cm);

		ActivityController<Activity> cd = addModelRelease(main);
		cd.get().findViewById(R.id.diPdfCreated).performClick();
		idle();
		File pdf = app().dataManager().rm().getPdfFile(app().dataManager().rm().getReleases().get(0));
		String s = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(s.contains("/MediaBox [0.0 0.0 595 842]"));
		cd.get().findViewById(R.id.diPdfCreated).performClick();
		ActivityController<Activity> cp = open(cd.get());
		ViewGroup.LayoutParams lp = ((ViewGroup) cp.get().findViewById(R.id.zoompan)).getChildAt(0).getLayoutParams();
		assertEquals(842f / 595f, (float) lp.height / lp.width, 0.01f);
	}
}
