/*
 * Reads a picked contact from the legacy Contacts provider into an AndroidContactInfo.
 * getPickContactIntent opens a picker over the People table, and loadContact takes the URI the
 * picker returns and runs four queries in turn: name, phone, email, then postal. Each query keeps
 * only its first row. contactsSupportParts returns false, and the postal address is stored only as
 * a single street string.
 */
package com.renvara.easyrelease.ui.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.renvara.easyrelease.data.contacts.AndroidContactInfo;

/**
 * Version of ContactAccessor for Android versions 3 and 4 ("Cupcake" and "Donut").
 * Uses an older API that's supported in the newer versions too, though it is deprecated.
 */

public class ContactAccessorSdk3_4 extends ContactAccessor {

	/**
	 * Return the intent to pick a contact. 
	 */
	@Override
	public Intent getPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
	}

	@Override
	public AndroidContactInfo loadContact(ContentResolver cr, Uri uri) {
		AndroidContactInfo aci = new AndroidContactInfo();
		
		Cursor cur = cr.query(uri,
				new String[]{Contacts.People.DISPLAY_NAME}, 
				null, null, null);
		// When the cursor is empty, the field is left unset. The finally block closes the cursor
		// even if reading throws.
		try {
			if (cur.moveToFirst()) {
				aci.setName(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		Uri uriPhone = Uri.withAppendedPath(uri, "phones");
		// Sorting by ISPRIMARY descending puts a number marked primary first, so moveToFirst picks
		// that number.
		cur = cr.query(uriPhone,
				new String[]{Contacts.Phones.NUMBER}, 
				null, null, 
				Contacts.Phones.ISPRIMARY + " DESC");
		try {
			if (cur.moveToFirst()) {
				aci.contactInfo().setPhone(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		Uri uriEmail = Uri.withAppendedPath(uri, "contact_methods");
		// Email and postal addresses share the contact_methods sub-table, and the KIND selection
		// keeps only the email rows.
		cur = cr.query(uriEmail,
				new String[]{Contacts.ContactMethods.DATA}, 
				Contacts.ContactMethods.KIND + " =?", 
				new String[]{String.valueOf(Contacts.KIND_EMAIL)}, 
				Contacts.ContactMethods.ISPRIMARY + " DESC");
		try {
			if (cur.moveToFirst()) {
				aci.contactInfo().setEmail(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		Uri uriPostal = Uri.withAppendedPath(uri, "contact_methods");
		cur = cr.query(uriPostal,
				new String[]{Contacts.ContactMethods.DATA},
				Contacts.ContactMethods.KIND + " =?", 
				new String[]{String.valueOf(Contacts.KIND_POSTAL)}, 
				Contacts.ContactMethods.ISPRIMARY + " DESC");
		try {
			if (cur.moveToFirst()) {
				// The whole postal address goes into street, so city, state and zip stay unset
				// here.
				aci.setStreet(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		return aci;
	}

	@Override
	public boolean contactsSupportParts() {
		return false;
	}
}
