/*
 * Drives each release from creation to a generated PDF through the app's screens and commands,
 * then checks the PDF with PDFBox. The checks cover its text, author, page size, embedded ID
 * image, signature strokes, and the place and size of each run of glyphs. readyRelease builds the
 * release for every test and leaves it in _rel and its details screen in _details; click and sign
 * read those fields, so readyRelease must run first. Later tests open the PDF screen to check
 * zooming, the external-viewer menu through the content provider, and mail intents with their
 * recipients, attachments and the Sent status.
 */
package com.renvara.easyrelease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerEmailCmd;
import com.renvara.easyrelease.commands.prefs.UpdatePdfAttachJpegCmd;
import com.renvara.easyrelease.commands.prefs.UpdatePdfBccCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseAddendumCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseImageCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseLanguageCmd;
import com.renvara.easyrelease.commands.release.UpdateReleasePhotographerNameCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdateModelCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdatePropertyCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdateShootCmd;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.ModelInfo;
import com.renvara.easyrelease.data.release.OwnerInfo;
import com.renvara.easyrelease.data.release.PropertyInfo;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseStatus;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.data.release.ShootInfo;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.pdf.PdfActivity;
import com.renvara.easyrelease.ui.pdf.PdfView;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A release's PDF from its screens: create, view, open in another app, send. Each release is added
 * on the main screen, filled in through the app's commands and signed on its signature screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest extends AppTest {
	/**
	 * The details screen readyRelease leaves on top; click(int) taps its rows.
	 */
	private ReleaseDetailsActivity _details;
	/**
	 * The release readyRelease built; sign and the assertions read it, and the CJK test replaces
	 * both fields on each pass of its loop.
	 */
	private Release _rel;

	@Test
	public void statusRowCreatesPdfWithFieldsLegalTextIdImageAndSignaturesThenShowsIt() throws Exception {
		// A model release with the default language and no addendum, signed by both the
		// photographer and the model.
		readyRelease(true, null, null);
		assertEquals(ReleaseStatus.ReadyToSend, _rel.status());
		// Tapping the status row of a release that is ready to send creates the PDF and its JPEG,
		// stamps the creation time and opens the PDF screen, and the status stays the same.
		click(R.id.diStatus);

		File pdf = rm().getPdfFile(_rel);
		// The stored name is "rel_", then the release GUID, then "_pdf.pdf".
		assertEquals("rel_" + _rel.guid() + "_pdf.pdf", pdf.getName());
		assertTrue(rm().getPdfJpegFile(_rel).length() > 0);
		assertNotNull(_rel.utcPdfCreated());
		assertEquals(ReleaseStatus.ReadyToSend, _rel.status());
		assertTrue(open() instanceof PdfActivity);

		String s = pdfText(pdf);
		// sToday uses the month/day/year pattern the PDF labels show, so it matches only when the
		// test and the PDF run on the same day.
		String sToday = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		// Each fragment must appear in the extracted text; a failure prints the fragment and the
		// whole text.
		for (String sPart : new String[] {"Model Release", "I, Ann Model, allow Pat Photog,", "Photographer Name: Pat Photog",
				"Shoot Name/Ref: Beach/B-7", "Model Name: Ann Model", "Date of Birth (MM/DD/YYYY): Adult",
				"Email: ann@example.com", "Date Signed (MM/DD/YYYY): " + sToday, "digitally signed on a mobile device"})
			assertTrue(sPart + " in\n" + s, s.contains(sPart));
		// A single percent sign anywhere in the page text fails the test.
		assertFalse(s, s.contains("%"));
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			// The photographer's name is written as the document's author.
			assertEquals("Pat Photog", doc.getDocumentInformation().getAuthor());
			PDPage page = doc.getPage(0);
			// 792 pt is 11 inches at 72 points an inch.
			assertEquals(792f, page.getMediaBox().getHeight(), 0.1f); // Letter by default
			List<String> images = new ArrayList<>();
			// Every XObject on the first page is read as an image and recorded as width x height
			// and suffix; the 200 x 300 JPEG that readyRelease writes must be among them.
			for (COSName name : page.getResources().getXObjectNames()) {
				PDImageXObject img = (PDImageXObject) page.getResources().getXObject(name);
				images.add(img.getWidth() + "x" + img.getHeight() + " " + img.getSuffix());
			}
			assertTrue(images.toString(), images.contains("200x300 jpg"));
			// each signature is one blue stroke
			String sContent = new String(page.getContents().readAllBytes(), "ISO-8859-1");
			// The stream is decoded as ISO-8859-1 so each byte maps to one char; "0 0 1 RG" sets
			// the RGB stroke colour to blue, and splitting on it yields one more piece than it has
			// matches, so the result must be 2, one per signature.
			assertEquals(2, sContent.split("0 0 1 RG\n").length - 1);
		}
	}

	/**
	 * Russian and Polish draw with the embedded serif font, in every PDF made, not only the first.
	 */
	@Test
	public void createdRowMakesRussianPropertyPdfsWithEmbeddedFontEachTime() throws Exception {
		// The addendum is made only of non-ASCII escapes plus spaces and full stops, and it must
		// come back unchanged in the text of both PDFs.
		String sAddendum = "\u042f \u0441\u043e\u0433\u043b\u0430\u0441\u043d\u0430. Za\u017c\u00f3\u0142\u0107 g\u0119\u015bl\u0105 ja\u017a\u0144.";
		// A property release in Russian, so the owner and property names must show along with the
		// addendum.
		readyRelease(false, LegalLanguage.Russian, sAddendum);
		// Here the Created row, not the status row, makes the PDF.
		click(R.id.diPdfCreated);
		String s = pdfText(rm().getPdfFile(_rel));
		assertTrue(s, s.contains(sAddendum) && s.contains("Owner Name: Olga Owner") && s.contains("Blue House"));

		sign(SignatureType.Photographer); // a new signature drops the PDF
		assertFalse(_rel.hasPdf());
		// The second PDF is made after the new photographer signature and must still hold the
		// addendum and the shoot fields.
		click(R.id.diPdfCreated);
		s = pdfText(rm().getPdfFile(_rel));
		assertTrue(s, s.contains(sAddendum) && s.contains("Shoot Name/Ref: Beach/B-7"));
	}

	/**
	 * Text without spaces is cut to the column's width, and legal text too long for the column
	 * shrinks until it fits the page.
	 */
	@Test
	public void legalTextWithoutSpacesWrapsToColumnAndShrinksToFit() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Six escaped characters repeated 350 times give 2100 characters with no space at which a
		// line could break.
		for (int i = 0; i < 350; i++)
			sb.append("\u540c\u610f\u3057\u307e\u3059\u3002");
		readyRelease(true, LegalLanguage.Japanese, sb.toString());
		click(R.id.diStatus);

		List<TextPosition> chars = new ArrayList<>();
		try (PDDocument doc = Loader.loadPDF(rm().getPdfFile(_rel))) {
			// Overriding writeString collects the TextPosition of every glyph the stripper reads,
			// on every page.
			new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> positions) {
					chars.addAll(positions);
				}
			}.getText(doc);
		}
		int cJapanese = 0;
		float xRight = 0, yBottom = 0, sizeMax = 0;
		for (TextPosition tp : chars) {
			// Only characters at or above U+3000 are counted, which drops the ASCII labels and
			// values while keeping all six repeated characters.
			if (tp.getUnicode().charAt(0) >= 0x3000) {
				cJapanese++;
				// xRight is the furthest right glyph edge, yBottom the lowest baseline measured
				// down from the top of the page, and sizeMax the largest font size.
				xRight = Math.max(xRight, tp.getXDirAdj() + tp.getWidthDirAdj());
				yBottom = Math.max(yBottom, tp.getYDirAdj());
				sizeMax = Math.max(sizeMax, tp.getFontSizeInPt());
			}
		}
		// All 2100 characters must be present, so cutting the text at the column edge loses none
		// of them.
		assertEquals(sb.length(), cJapanese);
		// The bound is 20 + 276 + 0.5 = 296.5 pt.
		assertTrue("right edge " + xRight, xRight <= 20 + 276 + 0.5f); // the first column
		assertTrue("size " + sizeMax, sizeMax < 8); // Japanese legal text starts at 8 pt
		// The lowest baseline must be at least 20 pt above the bottom of the 792 pt page.
		assertTrue("bottom " + yBottom, yBottom <= 792 - 20);
	}

	/**
	 * Japanese and Chinese fonts measure every letter a full em wide: a minor's PDF still keeps each
	 * line on the page and clear of the lines above and below it.
	 */
	@Test
	public void cjkPdfKeepsEveryLineOnThePageAndApart() throws Exception {
		// Both languages run the same steps, each on a new release.
		for (LegalLanguage lang : new LegalLanguage[] {LegalLanguage.Japanese, LegalLanguage.ChineseSimplified}) {
			readyRelease(true, lang, null);
			ModelInfo model = new ModelInfo();
			model.copyFrom(_rel.model());
			// The model becomes a minor with a named parent before the PDF is made.
			model.setDOBType(DOBType.Minor);
			model.setParentName("Pat Parent");
			exec(new UpdateModelCmd(_rel, model));
			// The model-or-parent signature is signed again after the model update, so the release
			// is signed when the status row is tapped.
			sign(SignatureType.MOP);
			click(R.id.diStatus);

			List<float[]> lines = new ArrayList<>(); // left, right, baseline, size
			try (PDDocument doc = Loader.loadPDF(rm().getPdfFile(_rel))) {
				new PDFTextStripper() {
					@Override
					protected void writeString(String text, List<TextPosition> positions) {
						// Each writeString call is one run of text; its first and last glyphs give
						// the run's left and right edges, and the first gives its baseline and
						// size.
						TextPosition first = positions.get(0), last = positions.get(positions.size() - 1);
						lines.add(new float[] {first.getXDirAdj(), last.getXDirAdj() + last.getWidthDirAdj(), first.getYDirAdj(), first.getFontSizeInPt()});
					}
				}.getText(doc);
			}
			for (float[] a : lines) {
				// 612 pt is the 8.5 inch Letter width.
				assertTrue(lang + " right edge " + a[1], a[1] <= 612);
				for (float[] b : lines)
					if (a[0] < b[1] && b[0] < a[1] && a[2] < b[2])
						assertTrue(lang + " lines at " + a[2] + " and " + b[2], b[2] - a[2] >= Math.min(a[3], b[3]));
			}
			// The top activity is closed before the next language adds its own release.
			close(top());
		}
	}

	@Test
	public void pdfScreenFitsPageToWidthAndZooms() throws Exception {
		readyRelease(true, null, null);
		click(R.id.diStatus);
		// open() returns the PDF screen that the status tap started.
		PdfActivity act = open();
		View page = pageView(act);
		// The page view is laid out at 612 px, the Letter width in points, and is scaled to fit
		// instead of being resized.
		assertEquals(612, page.getWidth());
		float fitted = page.getScaleX();
		// The fitting scale makes the page about 320 px wide on screen, so fitted is about 320 /
		// 612 = 0.523.
		assertEquals(320f, page.getWidth() * fitted, 1f);
		ViewGroup zoomer = act.findViewById(R.id.zoomer);
		// Child 1 of the zoom bar zooms in and child 0 zooms out, each by a factor of 1.25.
		zoomer.getChildAt(1).performClick(); // zoom in
		assertEquals(fitted * 1.25f, page.getScaleX(), 0.001f);
		zoomer.getChildAt(0).performClick(); // zoom out
		// In, out, out gives fitted × 1.25 ÷ 1.25 ÷ 1.25 = fitted ÷ 1.25.
		zoomer.getChildAt(0).performClick();
		assertEquals(fitted / 1.25f, page.getScaleX(), 0.001f);
	}

	@Test
	public void externalViewerMenuOpensPdfThroughContentProvider() throws Exception {
		readyRelease(true, null, null);
		click(R.id.diStatus);
		PdfActivity act = open();

		// With activity checking on, Robolectric fails a start that no activity resolves, so the
		// first tap of menu item 1 finds no PDF viewer and both shows and reports the error.
		shadowOf(app()).checkActivities(true);
		clickMenuItem(act, 1);
		assertEquals(app().getString(R.string.err_no_pdf_viewers), shadowOf(latestAlert()).getMessage().toString());
		assertErrorReported(app().getString(R.string.err_no_pdf_viewers));

		// The content URI is the provider's authority followed by the release GUID.
		Uri uri = Uri.parse("content://com.renvara.easyrelease.provider/" + _rel.guid());
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "com.example.viewer";
		viewer.activityInfo.name = "Viewer";
		// Registering one viewer for ACTION_VIEW on this URI lets the second tap start it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), viewer);
		clickMenuItem(act, 1);
		Intent intent = nextStarted().intent;
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getData());
		// The provider reports the PDF MIME type and streams the same bytes as the stored PDF
		// file.
		assertEquals("application/pdf", app().getContentResolver().getType(uri));
		try (InputStream is = app().getContentResolver().openInputStream(uri)) {
			assertArrayEquals(Files.readAllBytes(rm().getPdfFile(_rel).toPath()), is.readAllBytes());
		}
		try {
			// A random GUID names no release, so the open throws FileNotFoundException and the
			// load failure is reported.
			app().getContentResolver().openInputStream(Uri.parse("content://com.renvara.easyrelease.provider/" + UUID.randomUUID()));
			fail("a release with no PDF opened");
		} catch (FileNotFoundException expected) {
		}
		assertErrorReported("Failed to load release from disk");
	}

	/**
	 * With both addresses set the user picks the recipients; the photographer's BCC goes only with
	 * mail to the photographer. The PDF (and its JPEG when that setting is on) is attached.
	 */
	@Test
	public void sendButtonAndMenuAskRecipientsThenStartMailWithAttachmentsAndMarkSent() throws Exception {
		readyRelease(true, null, null);
		// With both a default photographer address and a model address, the app asks for
		// recipients; the BCC address and the JPEG setting are set through the same preference
		// commands.
		execWithText(new UpdateDefaultPhotographerEmailCmd(), "pat@example.com");
		execWithText(new UpdatePdfBccCmd(), "archive@example.com");
		execWithChoice(new UpdatePdfAttachJpegCmd(), Choice.ChoiceBoolean.True);
		click(R.id.diStatus);
		PdfActivity act = open();

		// The Send button asks whom to send to, and list item 2 picks both.
		click(act, R.id.btnSendEmail);
		AlertDialog dlg = latestAlert();
		assertEquals(app().getString(R.string.msg_send_to_whom), shadowOf(dlg).getTitle());
		assertEquals("Photographer and model", dlg.getListView().getAdapter().getItem(2));
		shadowOf(dlg).clickOnItem(2);
		idle();
		Intent mail = nextStarted().intent;
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// The photographer comes first, then the model; the BCC goes along because the
		// photographer is a recipient.
		assertArrayEquals(new String[] {"pat@example.com", "ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"archive@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("Model Release for Ann Model", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String sBody = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(sBody, sBody.startsWith("Model Release for Ann Model\n\nShoot: ") && sBody.contains("Release ID: 1"));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The attachment name joins "ER", today's date as yyyyMMdd, the shoot ref B-7 and 00001
		// for this first release; the PDF and the JPEG share it.
		String sName = "ER" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-B-7-00001";
		assertEquals(sName + ".pdf", files.get(0).getLastPathSegment());
		assertEquals(sName + ".jpg", files.get(1).getLastPathSegment());
		// The attached PDF has the same bytes as the stored one.
		assertArrayEquals(Files.readAllBytes(rm().getPdfFile(_rel).toPath()), Files.readAllBytes(new File(files.get(0).getPath()).toPath()));
		// Sending marks the release Sent and stamps the send time, and the PDF is kept.
		assertEquals(ReleaseStatus.Sent, _rel.status());
		assertNotNull(_rel.utcPdfLastSent());
		assertTrue(_rel.hasPdf());

		// Menu item 2 asks the same question as the Send button.
		clickMenuItem(act, 2);
		shadowOf(latestAlert()).clickOnItem(1); // the model only
		idle();
		mail = nextStarted().intent;
		assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Mail to the model alone carries no BCC.
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_BCC));
	}

	@Test
	public void pdfSentRowWithOnlyOwnerAddressSendsPdfToOwnerWithoutAsking() throws Exception {
		// No default photographer address is set here, so the owner's address is the only one.
		readyRelease(false, null, null);
		click(R.id.diStatus);
		// The Sent row is visible once the PDF exists.
		assertEquals(View.VISIBLE, _details.findViewById(R.id.diPdfSent).getVisibility());
		click(R.id.diPdfSent);

		Intent mail = nextStarted().intent;
		// With a single address and no JPEG setting, no recipient dialog appears and the mail is
		// ACTION_SEND with one stream instead of SEND_MULTIPLE.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"olga@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Property Release for Blue House", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(file.getLastPathSegment(), file.getLastPathSegment().endsWith("-B-7-00001.pdf"));
		assertEquals(ReleaseStatus.Sent, _rel.status());
		String sSent = rowText(_details, R.id.diPdfSent);
		// Once the mail is started, the Sent row no longer reads "never".
		assertFalse(sSent, sSent.equals(app().getString(R.string.val_never)));
	}

	// --- helpers ---

	/**
	 * Adds a model (or property) release on the main screen, fills its required fields, ID image,
	 * and the given language and addendum through the app's commands, then signs it on the
	 * photographer and model/owner signature screens. The details screen is on top afterwards.
	 */
	private void readyRelease(boolean bModel, LegalLanguage lang, String sAddendum) throws Exception {
		_details = addRelease(startAgreed(), bModel ? ReleaseType.Model : ReleaseType.Property);
		_rel = release(_details);
		execWithText(new UpdateReleasePhotographerNameCmd(_rel), "Pat Photog");
		ShootInfo shoot = new ShootInfo();
		// The shoot date is now; the name and ref show in the PDF as "Beach/B-7", and the ref also
		// appears in attachment names.
		shoot.setUtc(new Date());
		shoot.setName("Beach");
		shoot.setRef("B-7");
		shoot.setCountry("France");
		exec(new UpdateShootCmd(_rel, shoot));
		if (bModel) {
			ModelInfo model = new ModelInfo();
			model.setName("Ann Model");
			model.setDOBType(DOBType.Adult);
			model.contactInfo().setEmail("ann@example.com");
			exec(new UpdateModelCmd(_rel, model));
		} else {
			PropertyInfo prop = new PropertyInfo();
			prop.setName("Blue House");
			OwnerInfo owner = new OwnerInfo();
			owner.setName("Olga Owner");
			owner.contactInfo().setEmail("olga@example.com");
			exec(new UpdatePropertyCmd(_rel, prop, owner));
		}
		UpdateReleaseImageCmd image = new UpdateReleaseImageCmd(_rel);
		// The ID image is a 200 x 300 JPEG written to the cache directory; the first test finds it
		// embedded in the PDF at that size.
		image.setUri(Uri.fromFile(writeJpeg(new File(app().getCacheDir(), "id.jpg"), 200, 300)));
		exec(image);
		// A null language or addendum skips its command and leaves the release as it was added.
		if (lang != null)
			execWithChoice(new UpdateReleaseLanguageCmd(_rel), lang);
		if (sAddendum != null)
			execWithText(new UpdateReleaseAddendumCmd(_rel), sAddendum);
		// The photographer signs before the model or owner, and each sign call returns to the
		// details screen.
		sign(SignatureType.Photographer);
		sign(SignatureType.MOP);
	}

	/** Signs on the signature screen of the given kind, which goes back to the details screen. */
	private void sign(SignatureType st) throws Exception {
		// The UI manager starts the signature screen; open() takes it and signAndFinish signs and
		// closes it.
		app().uiManager().showEditSignatureActivity(_rel, st);
		signAndFinish(open());
	}

	private void click(int id) {
		click(_details, id);
	}

	private static com.renvara.easyrelease.data.release.ReleaseManager rm() {
		// The release manager gives the PDF and JPEG file paths that these tests check.
		return app().dataManager().rm();
	}

	private static View pageView(Activity act) {
		// The first child of the zoom-and-pan container is the page view whose scale the zoom test
		// reads.
		View page = ((ViewGroup) act.findViewById(R.id.zoompan)).getChildAt(0);
		assertTrue(page instanceof PdfView);
		return page;
	}

	private static String pdfText(File pdf) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			// The text of every page, joined as PDFTextStripper writes it, which the tests search
			// for fragments.
			return new PDFTextStripper().getText(doc);
		}
	}
}
