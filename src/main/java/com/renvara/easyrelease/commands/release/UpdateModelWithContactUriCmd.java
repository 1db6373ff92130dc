package com.renvara.easyrelease.commands.release;

import android.net.Uri;

import com.renvara.easyrelease.data.contacts.AndroidContactInfo;
import com.renvara.easyrelease.data.release.NameAddressInfo;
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
		// becomes a command failure. Only the name, address, phone and e-mail come from the
		// contact; the rest of the model stays as it was.
		AndroidContactInfo aci = ui().loadContactFromUri(_uri);
		_rel.model().copyFrom((NameAddressInfo)aci, false);
		_rel.model().contactInfo().copyFrom(aci.contactInfo());
	}
}
