/*
 * Drives the settings screen through UI helpers and checks each edit two ways: by the text the row
 * then shows, and by what the app's saved preferences or data manager hold afterwards. Each test
 * starts from an agreed start screen, opens settings, and sometimes adds a release to see how a
 * setting reaches the release details, its choice editors, the PDF file and the PDF viewer.
 */
package com.renvara.easyrelease.set;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvara.easyrelease.AppTest;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.pdf.PdfView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SettingsTest extends AppTest {
	@Test
	public void settingsEditorsShowAndSaveTheDefaults() throws Exception {
		Activity set = openSettings(startAgreed());
		editRow(set, R.id.diPhotogName, "Pat Photog");
		editRow(set, R.id.diPhotogEmail, "pat@example.com");
		editRow(set, R.id.diPdfBCC, "bcc@example.com");
		chooseRow(set, R.id.diLegalLanguage, LegalLanguage.German);
		chooseRow(set, R.id.diPdfAttachJpeg, Choice.ChoiceBoolean.True);
		chooseRow(set, R.id.diMiscDeleteSent, Choice.ChoiceBoolean.False);
		assertEquals("Pat Photog", rowText(set, R.id.diPhotogName));
		assertEquals("pat@example.com", rowText(set, R.id.diPhotogEmail));
		assertEquals("bcc@example.com", rowText(set, R.id.diPdfBCC));
		assertEquals(set.getString(R.string.lang_german), rowText(set, R.id.diLegalLanguage));
		assertEquals(set.getString(R.string.val_attach_jpeg), rowText(set, R.id.diPdfAttachJpeg));
		assertEquals(set.getString(R.string.val_dont_delete_sent), rowText(set, R.id.diMiscDeleteSent));

		// The saved preferences are read back after the edits, so these asserts fail if a row only
		// changed its label without storing the value.
		ERPrefs prefs = savedPrefs();
		assertEquals("Pat Photog", prefs.defaultRelease().photographerName());
		assertEquals("pat@example.com", prefs.photographersEmail());
		assertEquals("bcc@example.com", prefs.photographersBCC());
		assertEquals(LegalLanguage.German, prefs.defaultRelease().legalLanguage());
		assertTrue(prefs.shouldAttachJpegOfPdfToEmail());
		assertFalse(prefs.shouldDeleteSent());

		// the version line does nothing; the disclaimer and Info show their texts
		assertEquals(set.getString(R.string.human_version), rowText(set, R.id.diMiscVersion));
		// View.performClick returns false when no click listener is attached, so this shows the
		// version row has no action.
		assertFalse(set.findViewById(R.id.diMiscVersion).performClick());
		click(set, R.id.diMiscDisclaimer);
		assertEquals(set.getString(R.string.msg_disclaimer), alertMessage());
		clickMenuItem(set, 1);
		assertEquals(set.getString(R.string.info_settings), alertMessage());
		// The disclaimer and Info clicks opened only dialogs; no activity was started.
		assertNull(nextStarted());
	}

	@Test
	public void defaultPhotographerSignatureIsDrawnAndStored() throws Exception {
		Activity set = openSettings(startAgreed());
		// With no default signature yet, the row shows the placeholder text.
		assertEquals(set.getString(R.string.val_no_default_sig), rowText(set, R.id.diPhotogSig));
		signAndFinish(openEditor(set, R.id.diPhotogSig));
		// Formatting val_signed_on with an empty argument gives the label's fixed prefix, so the
		// check does not depend on the signing time.
		assertTrue(rowText(set, R.id.diPhotogSig).startsWith(set.getString(R.string.val_signed_on, "")));
		assertFalse(app().dataManager().prefs().defaultRelease().sigs().sigPhotog().isEmpty());
	}

	@Test
	public void brandingGivesReleasesABrandChoiceAndEmptyBrandIsRemoved() throws Exception {
		Activity main = startAgreed();
		Activity details = addRelease(main, ReleaseType.Model);
		click(details, R.id.diPdfBrand);
		// With no brand defined, tapping the brand row shows an alert instead of starting an
		// editor.
		assertEquals(main.getString(R.string.title_no_brands), alertTitle());
		assertEquals(main.getString(R.string.msg_no_brands), alertMessage());
		assertNull(nextStarted());
		close(details);

		Activity set = openSettings(main);
		editRow(set, R.id.diBrandingCompany, "ACME Co");
		editRow(set, R.id.diBrandingContact, "1 Road, Town");
		assertEquals("ACME Co", rowText(set, R.id.diBrandingCompany));
		close(set);

		details = addRelease(main, ReleaseType.Model);
		// A new release picks up the only brand as its default: the company, then " (default)",
		// then the contact on a second line.
		assertEquals("ACME Co (default)\n1 Road, Town", rowText(details, R.id.diPdfBrand));
		Activity editor = openEditor(details, R.id.diPdfBrand);
		// The expected string joins the list entries with "|"; the first entry is the no-branding
		// choice.
		assertEquals("No branding|ACME Co\n1 Road, Town", listItems(editor, R.id.list));
		// A null choice stands for no branding, as the row text checked below confirms.
		clickChoice(editor, R.id.list, null);
		closeFinished();
		assertEquals(main.getString(R.string.val_no_branding), rowText(details, R.id.diPdfBrand));
		close(details);

		// a brand with nothing left in it is deleted
		set = openSettings(main);
		// Clearing both fields leaves the brand empty, and it is then removed, so a new release
		// again finds no brands.
		editRow(set, R.id.diBrandingCompany, "");
		editRow(set, R.id.diBrandingContact, "");
		close(set);
		click(addRelease(main, ReleaseType.Model), R.id.diPdfBrand);
		assertEquals(main.getString(R.string.msg_no_brands), alertMessage());
	}

	@Test
	public void pageSizeA4ReachesTheViewerAndThePdf() throws Exception {
		Activity main = startAgreed();
		Activity set = openSettings(main);
		chooseRow(set, R.id.diPdfPageSize, ReleasePageSize.A4);
		assertEquals(set.getString(R.string.page_size_a4), rowText(set, R.id.diPdfPageSize));
		close(set);

		Activity details = addRelease(main, ReleaseType.Model);
		click(details, R.id.diPdfCreated);
		File pdf = app().dataManager().rm().getPdfFile(release(details));
		// Decoding as ISO-8859-1 maps each byte to one char, so the raw PDF can be searched as
		// text; 595 by 842 points is the A4 page box.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("/MediaBox [0.0 0.0 595 842]"));
		View page = ((ViewGroup) clickAndOpen(details, R.id.diPdfCreated).findViewById(R.id.zoompan)).getChildAt(0);
		assertTrue(page instanceof PdfView);
		ViewGroup.LayoutParams lp = page.getLayoutParams();
		// The view keeps the page's aspect ratio: 842 / 595 ≈ 1.415, checked to within 0.01.
		assertEquals(842f / 595f, (float) lp.height / lp.width, 0.01f);
		// the page fits the screen's width
		assertEquals(595, page.getWidth());
		assertEquals(842, page.getHeight());
		// The scale brings the drawn width to about 320, so scaleX ≈ 320 / 595 ≈ 0.538.
		assertEquals(320f, page.getWidth() * page.getScaleX(), 1f);
	}
}
