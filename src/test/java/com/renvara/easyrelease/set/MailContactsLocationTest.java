package com.renvara.easyrelease.set;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.View;
import android.widget.EditText;

import com.renvara.easyrelease.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = MailContactsLocationTest.FixedGeocoder.class)
public class MailContactsLocationTest extends SetTest {
	/** The platform geocoder: answers with the addresses set here for the one place it knows. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return lat == 48.85 && lon == 2.35 ? answer : null;
		}
	}

	/** The contacts data: contact 7 with a phone, an e-mail and an address. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			String s = uri.toString();
			if (s.equals(ContactsContract.Contacts.CONTENT_URI + "/7"))
				c.addRow(new Object[] {7L, "Ann Model"});
			else if (!"contact_id=7".equals(sel))
				return c;
			else if (s.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
				c.addRow(new Object[] {"555-1234"});
			else if (s.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString()))
				c.addRow(new Object[] {"ann@example.com"});
			else if (s.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI.toString()))
				c.addRow(new Object[] {"1 Main St", "Springfield", "IL", "62701", "USA"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static final String Device = "\n\nDevice: " + Build.BRAND + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.VERSION.RELEASE;

	private static void assertMail(Intent mail, String sAction, String sTo, String sSubject) {
		assertEquals(sAction, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {sTo}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(sSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Device, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackAndBugReportStartTheMailApp() throws Exception {
		String sFeedback = "Feedback about Easy Release for Android version 1.0";
		String sBug = "I'd like to report a bug in Easy Release for Android version 1.0";
		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		shadowOf(main).clickMenuItem(13);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertMail(mail, Intent.ACTION_SEND, "feedback@localhost", sFeedback);
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		shadowOf(main).clickMenuItem(12);
		assertMail(shadowOf(main).getNextStartedActivity(), Intent.ACTION_SEND, "support@localhost", sBug);

		ActivityController<Activity> cs = openSettings(main);
		shadowOf(cs.get()).clickMenuItem(3);
		assertMail(shadowOf(main).getNextStartedActivity(), Intent.ACTION_SEND, "feedback@localhost", sFeedback);
		shadowOf(cs.get()).clickMenuItem(2);
		assertMail(shadowOf(main).getNextStartedActivity(), Intent.ACTION_SEND, "support@localhost", sBug);
		leave(cs, cm);

		// a release's bug report carries its PDF and details file
		ActivityController<Activity> cd = addModelRelease(main);
		cd.get().findViewById(R.id.diPdfCreated).performClick();
		idle();
		shadowOf(cd.get()).clickMenuItem(3);
		mail = shadowOf(main).getNextStartedActivity();
		assertMail(mail, Intent.ACTION_SEND_MULTIPLE, "support@localhost", sBug);
		ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File pdf = app().dataManager().rm().getPdfFile(release(cd.get()));
		File details = app().dataManager().rm().getDetailsFile(release(cd.get()));
		assertEquals(2, uris.size());
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(uris.get(0).getPath()).toPath()));
		assertEquals(details.getName(), new File(uris.get(1).getPath()).getName());
		assertTrue(new File(uris.get(1).getPath()).length() > 0);
	}

	@Test
	public void contactsButtonFillsTheModelFromThePickedContact() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);

		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cd = addModelRelease(main);
		Activity det = cd.get();
		det.findViewById(R.id.diPhotogName).performClick();
		ActivityController<Activity> ce = open(det);
		assertEquals(View.GONE, ce.get().findViewById(R.id.btnContacts).getVisibility());
		ce.get().findViewById(R.id.btnCancel).performClick();
		back(ce, cd);

		det.findViewById(R.id.diModelName).performClick();
		ce = open(det);
		ce.get().findViewById(R.id.btnContacts).performClick();
		Intent pick = shadowOf(ce.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(ce.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		idle();
		back(ce, cd);
		assertEquals("Ann Model", row(det, R.id.diModelName));
		assertEquals("ann@example.com\n555-1234", row(det, R.id.diModelContact));
		assertEquals("1 Main St\nSpringfield, IL\n62701 USA", row(det, R.id.diModelAddress));
	}

	@Test
	public void currentLocationFillsCountryAndRegionThroughTheGeocoder() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Address a = new Address(Locale.US);
		a.setCountryName("France");
		a.setLocality("Paris");
		a.setAdminArea("Ile-de-France");
		FixedGeocoder.answer = Collections.singletonList(a);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(48.85);
		loc.setLongitude(2.35);

		ActivityController<Activity> cm = startMain();
		Activity main = cm.get();
		ActivityController<Activity> cd = addModelRelease(main);
		cd.get().findViewById(R.id.diShootLocation).performClick();
		ActivityController<Activity> ce = open(cd.get());
		EditText editCountry = ce.get().findViewById(R.id.editMain), editRegion = ce.get().findViewById(R.id.edit2);

		// no fix yet: the screen waits for one
		ce.get().findViewById(R.id.btnCurrentLocation).performClick();
		idle();
		assertEquals("", editCountry.getText().toString());
		shadowOf(lm).simulateLocation(loc);
		idle();
		assertEquals("France", editCountry.getText().toString());
		assertEquals("Paris, Ile-de-France", editRegion.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// a last known fix the geocoder has no address for
		editCountry.setText("");
		Location far = new Location(LocationManager.GPS_PROVIDER);
		far.setLatitude(1);
		far.setLongitude(1);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
		ce.get().findViewById(R.id.btnCurrentLocation).performClick();
		idle();
		assertEquals(ce.get().getString(R.string.msg_no_current_loc), ShadowToast.getTextOfLatestToast());
		assertEquals("", editCountry.getText().toString());

		editCountry.setText("France");
		ce.get().findViewById(R.id.btnDone).performClick();
		idle();
		back(ce, cd);
		assertEquals("France\nParis, Ile-de-France", row(cd.get(), R.id.diShootLocation));
	}
}
