package com.renvara.easyrelease.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class ERUtils {
	// public fields

	public static final String EmptyString = "";

	// public static methods
	
	public static int pin(int i, int iMin, int iMax) {
		// Clamps to the range; e.g. pin(12, 0, 10) gives 10 and pin(-3, 0, 10) gives 0. Assumes
		// iMin <= iMax, otherwise iMin wins.
		i = Math.max(iMin, Math.min(i, iMax));
		
		return i;
	}

	public static float pin(float f, float fMin, float fMax) {
		f = Math.max(fMin, Math.min(f, fMax));
		
		return f;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Overwrites fileTo. Both streams are closed, also when the copy throws.
	 */
	public static void copyFile(File fileFrom, File fileTo) throws Exception {
		FileOutputStream fos = new FileOutputStream(fileTo);
		try {
			FileInputStream fis = new FileInputStream(fileFrom);
			try {
				final int cChunk = 65536; // 64KB
				byte[] data = new byte[cChunk];

				while (true) {
					int cBytes = fis.read(data);

					// read() returns -1 at end of stream; 0 is also treated as the end here.
					if (cBytes <= 0)
						break;

					fos.write(data, 0, cBytes);
				}
			} finally {
				fis.close();
			}

			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	/**
	 * Null and "" count as equal, so equalStrings(null, "") is true.
	 */
	public static boolean equalStrings(String s1, String s2) {
		boolean fResult;
		
		boolean fIsEmpty1 = isEmpty(s1);
		boolean fIsEmpty2 = isEmpty(s2);
		
		if (fIsEmpty1 && fIsEmpty2)
			fResult = true; // both empty strings, equal
		else if (fIsEmpty1 || fIsEmpty2)
			fResult = false; // only one is empty string, not equal
		else if (s1.compareTo(s2) == 0)
			fResult = true; // strings match
		else
			fResult = false; // strings don't match
		
		return fResult;
	}
	
	/**
	 * Two nulls are equal and a single null is never equal; otherwise compares the millisecond
	 * instants.
	 */
	public static boolean equalDates(Date utc1, Date utc2) {
		boolean fResult;
		
		boolean fIsNull1 = utc1 == null;
		boolean fIsNull2 = utc2 == null;
		
		if (fIsNull1 && fIsNull2)
			fResult = true; // both null, equal
		else if (fIsNull1 || fIsNull2)
			fResult = false; // only one is null, not equal
		else if (utc1.compareTo(utc2) == 0)
			fResult = true; // dates match
		else
			fResult = false; // dates don't match
		
		return fResult;
	}
}
