/*
 * Address update command aimed at the release's model name-and-address record.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.Release;

public class UpdateModelAddressCmd extends UpdateAddressCmd {

	public UpdateModelAddressCmd(Release rel) {
		super(rel, rel.model());
	}
}
