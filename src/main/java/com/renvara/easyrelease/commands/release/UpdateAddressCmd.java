package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.NameAddressInfo;
import com.renvara.easyrelease.data.release.Release;

/**
 * Edits are made on a separate NameAddressInfo and copied onto the model or property only when the
 * command runs, so a cancelled edit leaves the release unchanged.
 */
public class UpdateAddressCmd extends UpdateReleaseCmd {

	protected NameAddressInfo _addressInfoTarget; // Model or property...
	protected NameAddressInfo _addressInfoNew;

	public UpdateAddressCmd(Release rel, NameAddressInfo addressInfoTarget) {
		super(rel);
		
		_addressInfoTarget = addressInfoTarget;
		_addressInfoNew = new NameAddressInfo();
	}

	public NameAddressInfo addressInfo() {
		return _addressInfoNew; // Update this address; we copy to the appropriate nameaddressinfo target when we save...
	}
	
	@Override protected void updateRelease() throws Exception {
		// Copies address fields into the target object in place, so the release sees the change.
		_addressInfoTarget.copyAddressFrom(_addressInfoNew);
	}
}
