package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseSummary;

/**
 * Deletes a release from storage, working from a full release or from a summary alone.
 */
public class DeleteReleaseCmd extends ReleaseCmd {
	private boolean _bReturnToList = true;
	protected ReleaseSummary _rs;

	public DeleteReleaseCmd(Release rel, boolean bReturnToList) {
		super(rel);
		_rs = rel;
		_bReturnToList = bReturnToList;
	}
	
	public DeleteReleaseCmd(ReleaseSummary rs, boolean bReturnToList) {
		// Only the summary is known here, so a failure report carries a null release.
		super(null);
		_rs = rs; // Even (or especially) if we don't have a full release, we still may wish to delete it from local storage...
		_bReturnToList = bReturnToList;
	}

	@Override public void exec() throws Exception {
		super.exec();
		
		rm().deleteRelease(_rs, false);
	}
	
	/**
	 * The base success handling is not called here, only the optional return to the main view.
	 */
	@Override protected void onSuccess() {
		if (_bReturnToList)
			ui().popToMain();
	}
}
