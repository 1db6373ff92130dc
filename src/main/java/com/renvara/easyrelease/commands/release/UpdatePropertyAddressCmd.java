/*
 * Address update command aimed at the release's property name-and-address record.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdatePropertyAddressCmd extends UpdateAddressCmd {

	public UpdatePropertyAddressCmd(Release rel) {
		super(rel, rel.property());
	}
}
