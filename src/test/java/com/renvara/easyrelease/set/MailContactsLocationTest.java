/*
 * Covers three ways the app reaches outside itself: mail intents for feedback and bug reports,
 * filling a model from a picked contact, and filling a shoot location from the device position. A
 * shadow for the platform geocoder and a contacts provider registered under the contacts authority
 * give fixed answers, so the expected fields are known. The mail checks follow what the started
 * intents carry and, for bug reports, which files are attached and in what order. The attachments
 * are then encoded and parsed back as the mail sender would send them. The location checks cover
 * waiting for a fix and a fix with no address, and that only one update request is made and it is
 * stopped when the screen closes.
 */
package com.renvara.easyrelease.set;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;

import com.renvara.easyrelease.AppTest;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.mail.MailSender;
import com.renvara.easyrelease.commands.release.UpdateReleaseImageCmd;
import com.renvara.easyrelease.commands.release.allinone.UpdateModelCmd;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.ModelInfo;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeBodyPart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = MailContactsLocationTest.FixedGeocoder.class)
public class MailContactsLocationTest extends AppTest {
	/** The platform geocoder: knows the addresses set here for one place only. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Shared static state: set by the test before any lookup and kept until another test
		 * changes it.
		 */
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Only the exact coordinates used by the test match. Any other place gets null, which
			// the app treats as having no address.
			return lat == 48.85 && lon == 2.35 ? answer : null;
		}
	}

	/** The contacts data: contact 7 with a phone, an e-mail and an address. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// MatrixCursor rows must have exactly as many values as the projection has columns, so
			// each row below expects the app to ask for that many columns, in that order.
			MatrixCursor c = new MatrixCursor(proj);
			// The contact's own row answers its content URI with the id and name. Phone, e-mail
			// and address queries answer only when the selection names contact 7; anything else
			// gets an empty cursor.
			if (uri.equals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
				c.addRow(new Object[] {7L, "Ann Model"});
			else if (!"contact_id=7".equals(sel))
				return c;
			else if (uri.equals(CommonDataKinds.Phone.CONTENT_URI))
				c.addRow(new Object[] {"555-1234"});
			else if (uri.equals(CommonDataKinds.Email.CONTENT_URI))
				c.addRow(new Object[] {"ann@example.com"});
			else if (uri.equals(CommonDataKinds.StructuredPostal.CONTENT_URI))
				c.addRow(new Object[] {"1 Main St", "Springfield", "IL", "62701", "USA"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void assertMail(Intent mail, String sAction, String sTo, String sSubject) {
		assertEquals(sAction, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {sTo}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(sSubject + " for Android version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is two blank lines followed by the device brand, device, model, product and OS
		// release.
		assertEquals("\n\nDevice: " + Build.BRAND + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.PRODUCT + "/"
				+ Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackAndBugReportStartTheMailApp() throws Exception {
		String sFeedback = "Feedback about Easy Release", sBug = "I'd like to report a bug in Easy Release";
		Activity main = startAgreed();
		// Menu items 13 and 12 of the main screen send feedback and a bug report, to different
		// recipients; neither carries an attachment.
		clickMenuItem(main, 13);
		Intent mail = nextStarted().intent;
		assertMail(mail, Intent.ACTION_SEND, "feedback@localhost", sFeedback);
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		clickMenuItem(main, 12);
		assertMail(nextStarted().intent, Intent.ACTION_SEND, "support@localhost", sBug);

		Activity set = openSettings(main);
		// The settings screen offers the same two mails as items 3 and 2.
		clickMenuItem(set, 3);
		assertMail(nextStarted().intent, Intent.ACTION_SEND, "feedback@localhost", sFeedback);
		clickMenuItem(set, 2);
		assertMail(nextStarted().intent, Intent.ACTION_SEND, "support@localhost", sBug);
		// an error on a settings screen carries the default release, which has no details file
		Activity edit = openEditor(set, R.id.diBrandingLogo);
		click(edit, R.id.btnLibrary);
		// A result with no data makes the image editor show an error; its negative button sends a
		// report whose body starts with the error message and has no attachment.
		shadowOf(edit).receiveResult(nextStarted().intent, Activity.RESULT_OK, null); // a gallery that gives no image
		idle();
		String sError = alertMessage();
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		mail = nextStarted().intent;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(sError));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		assertErrorReported("Error getting image");
		close(edit);
		close(set);

		// a release's bug report carries a copy of its details file, and of its PDF once made
		Activity det = addRelease(main, ReleaseType.Model);
		File details = app().dataManager().rm().getDetailsFile(release(det));
		clickMenuItem(det, 3);
		mail = nextStarted().intent;
		assertMail(mail, Intent.ACTION_SEND, "support@localhost", sBug);
		// With only the details file to attach, a plain send carries one stream.
		assertTrue(mail.getExtras().get(Intent.EXTRA_STREAM).toString().endsWith(details.getName()));
		click(det, R.id.diPdfCreated);
		clickMenuItem(det, 3);
		mail = nextStarted().intent;
		// Once a PDF exists the report becomes a multiple send, with the PDF first and the details
		// file second, each a byte copy of the original.
		assertMail(mail, Intent.ACTION_SEND_MULTIPLE, "support@localhost", sBug);
		ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		File pdf = app().dataManager().rm().getPdfFile(release(det));
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(uris.get(0).getPath()).toPath()));
		assertArrayEquals(Files.readAllBytes(details.toPath()), Files.readAllBytes(new File(uris.get(1).getPath()).toPath()));
		assertEquals(details.getName(), uris.get(1).getLastPathSegment());

		// sent straight to a mail server, each attachment goes out whole, as its own type
		for (Uri u : uris) {
			File f = new File(u.getPath());
			// An anonymous subclass reaches the sender's getFilePart to build the part it would
			// attach for a file.
			MimeBodyPart part = new MailSender() { MimeBodyPart part() throws Exception { return getFilePart(f); } }.part();
			// The PDF gets its own type, and the details file falls back to a generic binary type.
			assertEquals(u == uris.get(0) ? "application/pdf" : "application/octet-stream", part.getDataHandler().getContentType());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			part.writeTo(out);
			// Writing the part out and parsing it back checks the encoded body decodes to the
			// exact file bytes.
			MimeBodyPart sent = new MimeBodyPart(new ByteArrayInputStream(out.toByteArray()));
			assertArrayEquals(Files.readAllBytes(f.toPath()), sent.getInputStream().readAllBytes());
		}
	}

	@Test
	public void contactsButtonFillsTheModelFromThePickedContact() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// The provider is registered under the contacts authority, so the app's contact queries
		// reach it.
		Robolectric.buildContentProvider(Contacts.class).create(info);

		Activity det = addRelease(startAgreed(), ReleaseType.Model);
		Release rel = release(det);
		ModelInfo model = new ModelInfo();
		model.setName("Old Name");
		model.setDOBType(DOBType.Minor);
		model.setGender(Gender.Female);
		model.setEth(Ethnicity.Asian_Japanese);
		model.setParentName("Kari");
		// The model is given age, gender, ethnicity, parent and thumbnail first, so the test can
		// show a contact replaces only the name, contact details and address.
		exec(new UpdateModelCmd(rel, model));
		UpdateReleaseImageCmd image = new UpdateReleaseImageCmd(rel);
		image.setUri(Uri.fromFile(writeJpeg(new File(app().getCacheDir(), "id.jpg"), 20, 30)));
		exec(image);
		Activity edit = openEditor(det, R.id.diPhotogName);
		// The contacts button shows on the model name editor, not on the photographer's.
		assertEquals(View.GONE, edit.findViewById(R.id.btnContacts).getVisibility());
		close(edit);

		edit = openEditor(det, R.id.diModelName);
		click(edit, R.id.btnContacts);
		Intent pick = nextStarted().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		idle();
		closeFinished();
		assertEquals("Ann Model", rowText(det, R.id.diModelName));
		// Contact rows list e-mail before phone, and the address is laid out as street, then city
		// and region, then postcode and country.
		assertEquals("ann@example.com\n555-1234", rowText(det, R.id.diModelContact));
		assertEquals("1 Main St\nSpringfield, IL\n62701 USA", rowText(det, R.id.diModelAddress));
		// the rest of the model stays
		assertEquals(DOBType.Minor, rel.model().dobType());
		assertEquals(Gender.Female, rel.model().gender());
		assertEquals(Ethnicity.Asian_Japanese, rel.model().eth());
		assertEquals("Kari", rel.model().parentName());
		assertTrue(rel.hasThumb());
	}

	@Test
	public void currentLocationFillsCountryAndRegionThroughTheGeocoder() throws Exception {
		LocationManager lm = app().getSystemService(LocationManager.class);
		Address a = new Address(Locale.US);
		a.setCountryName("France");
		a.setLocality("Paris");
		a.setAdminArea("Ile-de-France");
		FixedGeocoder.answer = Collections.singletonList(a);
		// A Location's coordinates start at zero, so "far" is a place the geocoder has no address
		// for.
		Location here = new Location(LocationManager.GPS_PROVIDER), far = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);

		Activity det = addRelease(startAgreed(), ReleaseType.Model);
		Activity ed = openEditor(det, R.id.diShootLocation);
		// no fix yet: the screen waits for one
		click(ed, R.id.btnCurrentLocation);
		// With no last known fix, the tap only waits for a position, and the fields stay empty
		// until one arrives.
		assertEquals("", text(ed, R.id.editMain));
		shadowOf(lm).simulateLocation(here);
		idle();
		// The country goes in the main field, and the locality and admin area together make the
		// region.
		assertEquals("France", text(ed, R.id.editMain));
		assertEquals("Paris, Ile-de-France", text(ed, R.id.edit2));
		assertNull(ShadowToast.getTextOfLatestToast());

		// a last known fix the geocoder has no address for
		type(ed, R.id.editMain, "");
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
		click(ed, R.id.btnCurrentLocation);
		// A last known fix with no address shows a toast and leaves the field unchanged.
		assertEquals(ed.getString(R.string.msg_no_current_loc), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(ed, R.id.editMain));

		type(ed, R.id.editMain, "France");
		clickDone(ed);
		assertEquals("France\nParis, Ile-de-France", rowText(det, R.id.diShootLocation));

		// no fix comes: a second tap asks no more than the first, and leaving the screen stops asking
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ed = openEditor(det, R.id.diShootLocation);
		click(ed, R.id.btnCurrentLocation);
		click(ed, R.id.btnCurrentLocation);
		// Repeated taps while waiting keep a single location listener, and closing the editor
		// removes it.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		clickDone(ed);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
