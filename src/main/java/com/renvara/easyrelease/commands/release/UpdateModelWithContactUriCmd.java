package com.renvara.easyrelease.commands.release;

import android.net.Uri;

import com.renvara.easyrelease.data.contacts.AndroidContactInfo;
import com.renvara.easyrelease.data.release.Release;

/**
 * Fills the model from a contact given by URI.
 */
public class UpdateModelWithContactUriCmd extends UpdateReleaseCmd {

	Uri _uri;

	public UpdateModelWithContactUriCmd(Release rel, Uri uri) {
		super(rel);
		_uri = uri;
	}
	
	@Override protected void updateRelease() throws Exception {
		// The contact is loaded when the command runs, not when it is built, so a load failure
		// becomes a command failure.
		AndroidContactInfo aci = ui().loadContactFromUri(_uri);
		_rel.model().copyFrom(aci);
	}
}
