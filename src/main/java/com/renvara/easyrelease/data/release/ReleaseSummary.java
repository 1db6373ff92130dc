/*
 * Read-only view of a release: identity, modification time, display fields, thumbnail, type and
 * status. It also compares summaries for sorting and copies from another summary; PickerManager
 * and ReleaseChoice read it to build picker entries.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.UUID;

public interface ReleaseSummary {


	public UUID guid();
	public Date utcModified();
	
	public String summaryAddendum();
	public String summaryName();
	public String summaryLocation();
	public String summaryShootInfo();
	public Bitmap summaryThumb();
	public byte[] summaryThumbData();
	public String summaryWitnessName();
	public Date summaryDate();
	
	public ReleaseType summaryReleaseType();
	public ReleaseStatus summaryReleaseStatus();
	
	public int compareSummaryName(ReleaseSummary rel);
	public int compareSummaryDate(ReleaseSummary rel);
	public int compareSummaryStatus(ReleaseSummary rel);
	public int compareSummaryShootInfo(ReleaseSummary rel);
	
	/**
	 * Declared to throw, so callers must handle a failed copy.
	 */
	public void copyFrom(ReleaseSummary rel) throws Exception;

}
