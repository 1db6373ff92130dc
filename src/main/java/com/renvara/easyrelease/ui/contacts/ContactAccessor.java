package com.renvara.easyrelease.ui.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.renvara.easyrelease.data.contacts.AndroidContactInfo;

/**
 * Picks and reads contacts through the contacts API of the running Android version: the
 * ContactsContract one from SDK 5 on, the older Contacts one before.
 */
public abstract class ContactAccessor {
	public static ContactAccessor getInstance() {
		// ECLAIR is SDK 5; earlier versions get the older accessor. A new accessor is made on
		// every call.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? new ContactAccessorSdk5() : new ContactAccessorSdk3_4();
	}

	public abstract Intent getPickContactIntent();
	public abstract AndroidContactInfo loadContact(ContentResolver cr, Uri uri);
	/**
	 * True when an address comes in parts (street, city, ...), false when it is one string.
	 */
	public abstract boolean contactsSupportParts();
}
