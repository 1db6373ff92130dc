/*
 * Prepares the version editor's view info before the screen is built. If the intent carries a
 * version guid, that stored version is looked up and marked as not new. Otherwise a fresh version
 * is made from the release type and legal language extras and marked as new.
 */
package com.renvara.easyrelease.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;

import java.util.UUID;

public class EditVersionActivity extends EditReleaseActivity {
	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		super.loadParams(savedInstanceState);
		
		Intent intent = getIntent();
		// The cast throws if the base loadParams left _vi as anything other than a
		// VersionViewInfo.
		VersionViewInfo vvi = (VersionViewInfo)_vi;
		UUID guidRtv = (UUID)intent.getExtras().get(UIManager.Key_RtvGuid);
		if (guidRtv != null) {
			ReleaseTextVersion rtv = dm().versionManager().versionForGuid(guidRtv);
			// A guid that matches no version is an error. It does not fall back to adding, so a
			// stale guid never creates a new version.
			if (rtv == null)
				throw new Exception("Expected valid rtv guid in EditVersionActivity");
			vvi.setRtv(rtv);
			vvi.setIsNew(false);
		}
		else {
			// Add version
			ReleaseType rt = (ReleaseType)intent.getExtras().get(UIManager.Key_ReleaseType);
			LegalLanguage ll = (LegalLanguage)intent.getExtras().get(UIManager.Key_LegalLanguage);
			ReleaseTextVersion rtv = new ReleaseTextVersion(rt, ll);
			vvi.setRtv(rtv);
			vvi.setIsNew(true);
		}
	}
}
