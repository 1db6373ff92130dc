/*
 * Stores the chosen date-of-birth type on the model; the date from setDate is kept only when that
 * type is Date, and otherwise the model's stored date is set to null.
 */
package com.renvara.easyrelease.commands.release;

import com.renvara.easyrelease.data.release.DOBType;
import com.renvara.easyrelease.data.release.Release;

public class UpdateModelDOBCmd extends UpdateReleaseDateCmd {

	protected DOBType _dobType;
	
	public UpdateModelDOBCmd(Release rel) {
		super(rel);
	}
	
	public void setDOBType(DOBType dobType) {
		_dobType = dobType;
	}

	@Override protected void updateRelease() throws Exception {
		_rel.model().setDOBType(_dobType);
		_rel.model().setUtcDOB(_dobType == DOBType.Date ? _utc : null);
	}
}
