package com.renvara.easyrelease.set;

import android.app.Activity;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SetTest {
	@Test
	public void settingsEditorsStoreDefaultsThatNewReleasesTake() throws Exception {
		var cm = startMain();
		var cs = openSettings(cm.get());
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
		try (var in = new ObjectInputStream(new FileInputStream(new File(Start.DATA_DIR, "prefs/prefs_v002.dat")))) {
			prefs = (ERPrefs) in.readObject();
		}
		assertEquals("Pat Photog", prefs.defaultRelease().photographerName());
		assertEquals("pat@example.com", prefs.photographersEmail());
		assertEquals("bcc@example.com", prefs.photographersBCC());
		assertEquals(LegalLanguage.German, prefs.defaultRelease().legalLanguage());
		assertTrue(prefs.shouldAttachJpegOfPdfToEmail());
		assertFalse(prefs.shouldDeleteSent());

		// the version line does nothing; the disclaimer and Info show their texts
		assertEquals(set.getString(R.string.human_version), row(set, R.id.diMiscVersion));
		assertFalse(set.findViewById(R.id.diMiscVersion).performClick());
		click(set, R.id.diMiscDisclaimer);
		assertEquals(set.getString(R.string.msg_disclaimer), shadowOf(latestAlert()).getMessage());
		shadowOf(set).clickMenuItem(1);
		assertEquals(set.getString(R.string.info_settings), shadowOf(latestAlert()).getMessage());
		assertNull(shadowOf(set).getNextStartedActivity());

		leave(cs, cm);
		var cd = addModelRelease(cm.get());
		assertEquals("Pat Photog", row(cd.get(), R.id.diPhotogName));
		assertEquals(set.getString(R.string.lang_german), row(cd.get(), R.id.diLegalLanguage));
	}

	@Test
	public void defaultPhotographerSignatureIsDrawnAndGoesToNewReleases() throws Exception {
		var cm = startMain();
		var cs = openSettings(cm.get());
		assertEquals(cs.get().getString(R.string.val_no_default_sig), row(cs.get(), R.id.diPhotogSig));
		var ce = open(cs.get(), R.id.diPhotogSig);
		View sig = ce.get().findViewById(R.id.sig);
		sig.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		sig.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		sig.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 30, 0));
		click(ce.get(), R.id.btnFinished);
		back(ce, cs);
		assertTrue(row(cs.get(), R.id.diPhotogSig).startsWith(cs.get().getString(R.string.val_signed_on, "")));

		leave(cs, cm);
		var cd = addModelRelease(cm.get());
		Signature sigDefault = app().dataManager().prefs().defaultRelease().sigs().sigPhotog();
		Signature sigRel = release(cd.get()).sigs().sigPhotog();
		assertFalse(sigDefault.isEmpty());
		assertEquals(sigDefault.pattern().size(), sigRel.pattern().size());
		assertNotSame(sigDefault, sigRel);
	}

	@Test
	public void brandingGivesReleasesABrandChoiceAndEmptyBrandIsRemoved() throws Exception {
		var cm = startMain();
		Activity main = cm.get();
		var cd = addModelRelease(main);
		click(cd.get(), R.id.diPdfBrand);
		assertEquals(main.getString(R.string.msg_no_brands), shadowOf(latestAlert()).getMessage());
		assertNull(shadowOf(cd.get()).getNextStartedActivity());
		leave(cd, cm);

		var cs = openSettings(main);
		editRow(cs, R.id.diBrandingCompany, "ACME Co");
		editRow(cs, R.id.diBrandingContact, "1 Road, Town");
		assertEquals("ACME Co", row(cs.get(), R.id.diBrandingCompany));
		var logo = open(cs.get(), R.id.diBrandingLogo);
		assertEquals(ViewInfoId.BrandingLogo, logo.get().getIntent().getSerializableExtra("VIID"));
		click(logo.get(), R.id.btnCancel);
		back(logo, cs);
		leave(cs, cm);

		cd = addModelRelease(main);
		assertEquals("ACME Co (default)\n1 Road, Town", row(cd.get(), R.id.diPdfBrand));
		var ce = open(cd.get(), R.id.diPdfBrand);
		assertEquals("No branding|ACME Co\n1 Road, Town", choices(ce.get(), R.id.list));
		tapChoice(ce.get(), R.id.list, null);
		back(ce, cd);
		assertEquals(main.getString(R.string.val_no_branding), row(cd.get(), R.id.diPdfBrand));
		leave(cd, cm);

		// a brand with nothing left in it is deleted
		cs = openSettings(main);
		editRow(cs, R.id.diBrandingCompany, "");
		editRow(cs, R.id.diBrandingContact, "");
		leave(cs, cm);
		cd = addModelRelease(main);
		click(cd.get(), R.id.diPdfBrand);
		assertEquals(main.getString(R.string.msg_no_brands), shadowOf(latestAlert()).getMessage());
	}

	@Test
	public void pageSizeA4ReachesTheViewerAndThePdf() throws Exception {
		var cm = startMain();
		var cs = openSettings(cm.get());
		chooseRow(cs, R.id.diPdfPageSize, ReleasePageSize.A4);
		assertEquals(cs.get().getString(R.string.page_size_a4), row(cs.get(), R.id.diPdfPageSize));
		leave(cs, cm);

		var cd = addModelRelease(cm.get());
		click(cd.get(), R.id.diPdfCreated);
		File pdf = app().dataManager().rm().getPdfFile(release(cd.get()));
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("/MediaBox [0.0 0.0 595 842]"));
		var cp = open(cd.get(), R.id.diPdfCreated);
		ViewGroup.LayoutParams lp = ((ViewGroup) cp.get().findViewById(R.id.zoompan)).getChildAt(0).getLayoutParams();
		assertEquals(842f / 595f, (float) lp.height / lp.width, 0.01f);
	}
}
