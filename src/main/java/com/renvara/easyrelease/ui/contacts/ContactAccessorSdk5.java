/*
 * Reads a picked contact from ContactsContract into an AndroidContactInfo. loadContact first
 * queries the picked URI for the contact's _ID and display name. It then uses that id to query the
 * phone, email and structured-postal data tables, in that order. Each of those queries is sorted
 * by IS_SUPER_PRIMARY descending and keeps only its first row. The postal address is split into
 * street, city, region, postcode and country, and contactsSupportParts returns true.
 */
package com.renvara.easyrelease.ui.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renvara.easyrelease.data.contacts.AndroidContactInfo;

/**
 * Version of ContactAccessor for Android version 5 ("Eclair").
 */
public class ContactAccessorSdk5 extends ContactAccessor {

	/**
	 * Get intent to pick a contact. 
	 */
	@Override
	public Intent getPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	@Override
	public AndroidContactInfo loadContact(ContentResolver cr, Uri uri) {
		AndroidContactInfo aci = new AndroidContactInfo();
		// Stays -1 when the first query returns no row, and the three data queries below then
		// filter on CONTACT_ID=-1.
		long userId = -1;

		Cursor cur = cr.query(uri,
				new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, 
				null, null, null);
		try {
			if (cur.moveToFirst()) {
				userId = cur.getLong(0);
				aci.setName(cur.getString(1));
			}
		} finally {
			cur.close();
		}
		
		// The numeric id is concatenated straight into the selection. Ordering by IS_SUPER_PRIMARY
		// descending puts the contact's default number first for moveToFirst.
		cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + userId,
				null, 
				ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");

		try {
			if (cur.moveToFirst()) {
				aci.contactInfo().setPhone(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] {ContactsContract.CommonDataKinds.Email.DATA},
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + userId,
				null, 
				ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY + " DESC");

		try {
			if (cur.moveToFirst()) {
				aci.contactInfo().setEmail(cur.getString(0));
			}
		} finally {
			cur.close();
		}
		
		// The projection order fixes the column indexes read below: 0 is street, 1 is city, 2 is
		// region (stored as state), 3 is postcode and 4 is country.
		cur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
				new String[] {ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract.CommonDataKinds.StructuredPostal.REGION, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY},
				ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + userId,
				null, 
				ContactsContract.CommonDataKinds.StructuredPostal.IS_SUPER_PRIMARY + " DESC");

		try {
			if (cur.moveToFirst()) {
				aci.setStreet(cur.getString(0));
				aci.setCity(cur.getString(1));
				aci.setState(cur.getString(2));
				aci.setZip(cur.getString(3));
				aci.setCountry(cur.getString(4));
			}
		} finally {
			cur.close();
		}
		
		return aci;
	}

	@Override
	public boolean contactsSupportParts() {
		return true;
	}
}
