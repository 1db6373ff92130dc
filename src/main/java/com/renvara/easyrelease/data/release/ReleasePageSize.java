package com.renvara.easyrelease.data.release;

/**
 * None means no page size chosen; the others carry their size in the comments below.
 */
public enum ReleasePageSize {
	 None
	,Letter		// 216 x 279 mm		8.5 x 11.0 in 	612 x 792 pt
	,A4				// 210 x 297 mm 	8.27 x 11.69 in	595 x 842 pt
}
