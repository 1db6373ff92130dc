/*
 * Base for release edits. exec runs the base step, applies the subclass change in updateRelease,
 * and then by default deletes the stored PDF and its info and clears unstable signatures. It then
 * recomputes the status, stamps the modified time and notifies the release manager.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

import java.util.Date;

public class UpdateReleaseCmd extends ReleaseCmd {
	protected boolean _shouldClearPdf = true;
	protected boolean _shouldClearSigs = true;
	
	public UpdateReleaseCmd(Release rel) {
		super(rel);
	}
	
	@Override public void exec() throws Exception {
		super.exec();
		
		updateRelease();
		
		// An edited release no longer matches its generated PDF...
		if (_shouldClearPdf) {
			rm().deleteReleasePdf(_rel);
			_rel.clearPdfInfo();
		}
		
		if (_shouldClearSigs)
			_rel.clearUnstableSigs();
		
		rm().updateReleaseStatus(_rel);
		
		_rel.setUtcModified(new Date());
		
		rm().releaseChanged(_rel);
	}

	protected void updateRelease() throws Exception {
		// By default, a no-op...
	}
}
