/*
 * Looks up a release by the guid in the Uri's last path segment, finds its PDF file through the
 * data manager's release manager, and returns a read-only descriptor for it. openFile and getType
 * are the only members that do real work: query returns null and the three write operations throw.
 */
package com.renvara.easyrelease.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvara.easyrelease.data.release.Release;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * Serves a release's PDF, which lies in app-private storage, to outside PDF viewers:
 * CONTENT_URI/&lt;release guid&gt; opens that release's PDF, read only.
 */
public class ERContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.renvara.easyrelease.provider");

	@Override
	public boolean onCreate() { return true; }

	/**
	 * Every Uri reports the PDF type, even one whose release does not exist.
	 */
	@Override
	public String getType(Uri uri) { return "application/pdf"; }

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// A last segment that is not a UUID string makes fromString throw
		// IllegalArgumentException, not FileNotFoundException.
		Release rel = ERApplication.app().dataManager().rm().getRelease(UUID.fromString(uri.getLastPathSegment()));
		File file = (rel == null ? null : ERApplication.app().dataManager().rm().getPdfFile(rel));
		// An unknown release, a release with no PDF path and a path with no file behind it all end
		// in the same FileNotFoundException.
		if (file == null || !file.exists())
			throw new FileNotFoundException("No PDF for " + uri);
		// The requested mode is not consulted: the file is always opened read only.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { throw new UnsupportedOperationException(); }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { throw new UnsupportedOperationException(); }
}
