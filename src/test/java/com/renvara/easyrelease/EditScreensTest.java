/*
 * Drives the release and settings edit screens through AppTest's back stack and checks both the
 * saved release or preferences and what the screens show afterwards. Each test opens an editor,
 * changes widgets, taps Done or Cancel, and then closes the finished editor so the screen below
 * resumes with its result. Camera and gallery results are fed in with receiveResult, and the image
 * files behind them are written on the spot. The MediaScanner provider is registered only by the
 * camera test, which needs a media provider for the file: Uri it sends.
 */
package com.renvara.easyrelease;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.ui.release.ReleaseDetailsActivity;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edit screens opened from the release details and settings: shoot date, model age, images,
 * the all-in-one shoot/model/property editors and their "select from list" picker.
 */
public class EditScreensTest extends AppTest {
	/**
	 * Casts the drawable of the view's img child to BitmapDrawable, so a view with no image or a
	 * different drawable makes the test fail with a cast or null error.
	 */
	static Bitmap shownBitmap(View v) {
		return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.img)).getDrawable()).getBitmap();
	}

	/**
	 * Stands for the device's media provider. An intent whose EXTRA_OUTPUT is a file: Uri is handed
	 * to it on the way out (Intent.maybeConvertFileToContentUri); it files the path under a Uri of
	 * its own, here the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers with the file: Uri of the path passed in sArg, under EXTRA_STREAM; every other
		 * method is a no-op returning null, zero or true.
		 */
		@Override public Bundle call(String sMethod, String sArg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(sArg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void shootDateSavesAndCancelAsksToDiscardChanges() throws Exception {
		ReleaseDetailsActivity details = addRelease(startAgreed(), ReleaseType.Model);
		EditReleaseActivity edit = openEditor(details, R.id.diShootDate);
		click(edit, R.id.btnCancel);
		// Cancel on an editor left untouched finishes it, which closeFinished asserts.
		closeFinished(); // an untouched editor closes at once

		edit = openEditor(details, R.id.diShootDate);
		DatePicker picker = edit.findViewById(R.id.datePicker);
		picker.updateDate(2020, Calendar.MARCH, 14);
		click(edit, R.id.btnCancel);
		// A changed date makes Cancel ask before leaving, so the editor stays open and Done can
		// still save the date.
		assertFalse("a changed date asks first", edit.isFinishing());

		clickDone(edit);
		Calendar cal = Calendar.getInstance();
		cal.setTime(release(details).shoot().utc());
		assertEquals(2020, cal.get(Calendar.YEAR));
		assertEquals(14, cal.get(Calendar.DAY_OF_MONTH));
		// The details row shows the saved date through the same medium date format.
		assertEquals(app().uiManager().formatMediumDate(cal.getTime()), rowText(details, R.id.diShootDate));
	}

	@Test
	public void modelAgeIsAdultMinorOrDateOfBirth() throws Exception {
		ReleaseDetailsActivity details = addRelease(startAgreed(), ReleaseType.Model);
		EditReleaseActivity edit = openEditor(details, R.id.diModelDOB);
		// The date picker stays hidden until Date is chosen.
		assertFalse(edit.findViewById(R.id.datePicker).isShown());
		click(edit, R.id.btnMinor);
		assertTrue(edit.findViewById(R.id.txtMinor).isShown());
		clickDone(edit);
		assertEquals(DOBType.Minor, release(details).model().dobType());
		// A minor needs a parent, which needsParent reports.
		assertTrue(release(details).model().needsParent());
		assertEquals(details.getString(R.string.age_minor), rowText(details, R.id.diModelDOB));

		edit = openEditor(details, R.id.diModelDOB);
		click(edit, R.id.btnDate);
		assertTrue(edit.findViewById(R.id.datePicker).isShown());
		((DatePicker) edit.findViewById(R.id.datePicker)).updateDate(1990, Calendar.JUNE, 1);
		clickDone(edit);
		Release rel = release(details);
		assertEquals(DOBType.Date, rel.model().dobType());
		assertFalse(rel.model().needsParent());
		assertEquals(app().uiManager().modelDOBString(rel.model()), rowText(details, R.id.diModelDOB));
		assertTrue(rowText(details, R.id.diModelDOB).startsWith(app().uiManager().formatMediumDate(rel.model().utcDOB())));

		edit = openEditor(details, R.id.diModelDOB);
		// Reopening restores the Date choice and the saved year.
		assertTrue(((RadioButton) edit.findViewById(R.id.btnDate)).isChecked());
		assertEquals(1990, ((DatePicker) edit.findViewById(R.id.datePicker)).getYear());
		click(edit, R.id.btnCancel);
		closeFinished(); // the date shown unchanged is no change

		edit = openEditor(details, R.id.diModelDOB);
		click(edit, R.id.btnAdult);
		clickDone(edit);
		assertEquals(DOBType.Adult, release(details).model().dobType());
		// Choosing Adult clears the date of birth.
		assertNull(release(details).model().utcDOB());
		assertEquals(details.getString(R.string.age_adult), rowText(details, R.id.diModelDOB));
	}

	@Test
	public void cameraPhotoIsStoredShownAndDeleted() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity main = startAgreed();
		ReleaseDetailsActivity details = addRelease(main, ReleaseType.Model);
		EditReleaseActivity edit = openEditor(details, R.id.diModelImage);
		click(edit, R.id.btnCamera);
		Intent camera = nextStarted().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File fileTemp = app().dataManager().rm().getTempImageFile();
		// The path survives because MediaScanner hands back the file's own Uri.
		assertEquals(fileTemp.getPath(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// the camera app writes a landscape photo held upright by its EXIF orientation
		writeJpeg(fileTemp, 400, 300);
		ExifInterface exif = new ExifInterface(fileTemp.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Plays the camera returning OK with no data intent; idle lets the inline command store
		// the photo before the editor is closed.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		closeFinished();

		Release rel = release(details);
		File fileImage = app().dataManager().rm().getImageFile(rel);
		assertEquals("rel_" + rel.guid() + "_id.jpg", fileImage.getName());
		Bitmap image = app().dataManager().rm().getImage(rel);
		// The EXIF rotation of 90 turns the 400x300 file into an upright image 300 wide and 400
		// high.
		assertEquals(300, image.getWidth());
		assertEquals(400, image.getHeight());
		assertEquals(90, rel.getThumb().getHeight());
		// The asserted width 67 matches 300 × 90 / 400 = 67.5 with the fraction dropped.
		assertEquals(67, rel.getThumb().getWidth());
		assertEquals(90, shownBitmap(details.findViewById(R.id.diModelImage)).getHeight());
		ExpandableListView list = main.findViewById(android.R.id.list);
		// Builds the list row for group 0, child 0 straight from the adapter, so no layout pass is
		// needed to check its thumbnail.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals(90, shownBitmap(row).getHeight());

		edit = openEditor(details, R.id.diModelImage);
		assertNotNull("the editor shows the photo", ((ImageView) edit.findViewById(R.id.img)).getDrawable());
		click(edit, R.id.btnDelete);
		closeFinished();
		assertFalse(fileImage.exists());
		assertFalse(release(details).hasThumb());
		// Deleting the image also clears the summary thumbnail the release list uses.
		assertNull(app().dataManager().rm().getReleases().get(0).summaryThumb());
	}

	@Test
	public void galleryImageIsStoredForAProperty() throws Exception {
		ReleaseDetailsActivity details = addRelease(startAgreed(), ReleaseType.Property);
		EditReleaseActivity edit = openEditor(details, R.id.diPropertyImage);
		click(edit, R.id.btnLibrary);
		Intent pick = nextStarted().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = writeJpeg(new File(app().getCacheDir(), "gallery.jpg"), 120, 240);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content resolver opens this JPEG for the content Uri; the supplier wraps the checked
		// exception from FileInputStream.
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try { return new FileInputStream(file); } catch (Exception ex) { throw new RuntimeException(ex); }
		});
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		closeFinished();
		assertEquals(240, app().dataManager().rm().getImage(release(details)).getHeight());
		// 45 = 120 × 90 / 240, the width of a 90-high thumbnail of the 120x240 image.
		assertEquals(45, release(details).getThumb().getWidth());
		assertEquals(45, shownBitmap(details.findViewById(R.id.diPropertyImage)).getWidth());
	}

	@Test
	public void brandingLogoFromLibraryAndDelete() throws Exception {
		Activity settings = openSettings(startAgreed());
		EditReleaseActivity edit = openEditor(settings, R.id.diBrandingLogo);
		click(edit, R.id.btnLibrary);
		Intent pick = nextStarted().intent;
		File file = writeJpeg(new File(app().getCacheDir(), "logo.jpg"), 120, 240);
		// A file: Uri is passed directly, so no resolver stream needs registering.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		closeFinished();
		// The logo thumbnail is 80 high, while release thumbnails in this file are asserted at 90.
		assertEquals(80, app().dataManager().prefs().defaultBrand().getThumb().getHeight());
		assertEquals(80, shownBitmap(settings.findViewById(R.id.diBrandingLogo)).getHeight());

		edit = openEditor(settings, R.id.diBrandingLogo);
		assertNotNull(((ImageView) edit.findViewById(R.id.img)).getDrawable());
		click(edit, R.id.btnDelete);
		closeFinished();
		// With its only image deleted, the default brand is removed, not kept empty.
		assertNull("a brand left empty is deleted", app().dataManager().prefs().defaultBrand());
	}

	@Test
	public void allInOneEditorsFromSectionHeadersSaveTheirCopies() throws Exception {
		Activity main = startAgreed();
		ReleaseDetailsActivity details = addRelease(main, ReleaseType.Model);
		EditReleaseActivity edit = openAllInOneEditor(details, R.id.diShootHeader);
		type(edit, R.id.editShootName, "Beach");
		type(edit, R.id.editShootCountry, "Norway");
		((DatePicker) edit.findViewById(R.id.datePicker)).updateDate(2021, Calendar.JULY, 4);
		clickDone(edit);
		assertEquals("Beach", rowText(details, R.id.diShootInfo));
		assertEquals("Norway", release(details).shoot().country());
		// Date.getYear counts from 1900.
		assertEquals(2021, release(details).shoot().utc().getYear() + 1900);

		edit = openAllInOneEditor(details, R.id.diModelHeader);
		type(edit, R.id.editModelName, "Ann");
		type(edit, R.id.editCity, "Oslo");
		type(edit, R.id.editModelEmail, "ann@example.com");
		click(edit, R.id.btnAdult);
		// The parent help appears only once Minor is chosen.
		assertFalse(edit.findViewById(R.id.txtParentHelp).isShown());
		click(edit, R.id.btnMinor);
		assertTrue(edit.findViewById(R.id.txtParentHelp).isShown());
		type(edit, R.id.editParentName, "Kari");
		((Spinner) edit.findViewById(R.id.spinGender)).setSelection(2);
		clickDone(edit);
		Release rel = release(details);
		assertEquals("Oslo", rel.model().city());
		assertEquals(DOBType.Minor, rel.model().dobType());
		assertEquals(Gender.Female, rel.model().gender());
		assertEquals("Ann", rowText(details, R.id.diModelName));
		assertEquals("Kari", rowText(details, R.id.diModelParent));
		assertEquals("ann@example.com", rowText(details, R.id.diModelContact));
		assertEquals(details.getString(R.string.gender_female), rowText(details, R.id.diModelGender));

		// Closes details so the release list is on top again and its menu can add the next
		// release.
		close(details);
		details = addRelease(main, ReleaseType.Property);
		edit = openAllInOneEditor(details, R.id.diPropertyHeader);
		type(edit, R.id.editPropertyName, "Villa");
		((Spinner) edit.findViewById(R.id.spinOwnerType)).setSelection(1);
		type(edit, R.id.editOwnerName, "Bob");
		type(edit, R.id.editOwnerCorpName, "Acme");
		clickDone(edit);
		assertEquals("Villa", rowText(details, R.id.diPropertyName));
		assertEquals("Bob", release(details).owner().name());
		assertEquals("Acme", release(details).owner().companyName());
		assertTrue(release(details).owner().needsCorpInfo());
		edit = openAllInOneEditor(details, R.id.diOwnerHeader);
		// Reopening from the owner header shows the company that was saved through the property
		// header.
		assertEquals("Acme", ((EditText) edit.findViewById(R.id.editOwnerCorpName)).getText().toString());
	}

	@Test
	public void untouchedAllInOneEditorsReportNoChange() throws Exception {
		Activity main = startAgreed();
		ReleaseDetailsActivity details = addRelease(main, ReleaseType.Model);
		EditReleaseActivity edit = openEditor(details, R.id.diModelDOB);
		// Gives the model a date of birth first, so the untouched editors below are checked
		// against a release holding a date.
		click(edit, R.id.btnDate);
		clickDone(edit);
		for (int idHeader : new int[] { R.id.diShootHeader, R.id.diModelHeader }) {
			edit = openAllInOneEditor(details, idHeader);
			click(edit, R.id.btnCancel);
			closeFinished();
		}
		edit = openAllInOneEditor(details, R.id.diModelHeader);
		type(edit, R.id.editModelPhone, "555");
		click(edit, R.id.btnCancel);
		assertFalse("a change asks first", edit.isFinishing());
		// The positive button discards the edit, so the phone stays empty.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		closeFinished();
		assertTrue(ERUtils.isEmpty(release(details).model().contactInfo().phone()));

		close(details);
		details = addRelease(main, ReleaseType.Property);
		edit = openAllInOneEditor(details, R.id.diOwnerHeader);
		click(edit, R.id.btnCancel);
		closeFinished();
	}

	@Test
	public void selectFromListCopiesAnotherReleasesModel() throws Exception {
		Activity main = startAgreed();
		ReleaseDetailsActivity details = addRelease(main, ReleaseType.Model);
		EditReleaseActivity edit = openAllInOneEditor(details, R.id.diModelHeader);
		// The picker button is hidden while no other release exists to copy from.
		assertFalse("no other release yet", edit.findViewById(R.id.btnSelectFromList).isShown());
		type(edit, R.id.editModelName, "Ann");
		type(edit, R.id.editCity, "Oslo");
		clickDone(edit);
		close(details);

		ReleaseDetailsActivity details2 = addRelease(main, ReleaseType.Model);
		edit = openAllInOneEditor(details2, R.id.diModelHeader);
		EditReleaseActivity picker = clickAndOpen(edit, R.id.btnSelectFromList);
		ListView list = picker.findViewById(R.id.list);
		// The only row is the release saved before.
		assertEquals(1, list.getAdapter().getCount());
		clickListItem(picker, R.id.list, 0);
		// Picking a row finishes the picker, and the all-in-one editor also finishes, since the
		// second closeFinished asserts it is finishing.
		closeFinished();
		closeFinished();
		assertEquals("Ann", rowText(details2, R.id.diModelName));
		assertEquals("Oslo", release(details2).model().city());
	}
}
