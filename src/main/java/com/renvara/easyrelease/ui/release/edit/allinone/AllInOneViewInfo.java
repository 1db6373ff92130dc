package com.renvara.easyrelease.ui.release.edit.allinone;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

/**
 * View info for an all-in-one editor, with the picker it may copy a whole group from.
 */
public class AllInOneViewInfo extends ViewInfo
{
	protected ViewInfoId _idPicker;

	public AllInOneViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd)
	{
		super(resIdView, resIdTitle, resIdHelp, cmd);
		// None means no picker.
		_idPicker = ViewInfoId.None;
	}

	/**
	 * Passing ViewInfoId.None removes the picker and hides the button.
	 */
	public void setPickerId(ViewInfoId id) { _idPicker = id; }
	public ViewInfoId pickerId() { return _idPicker; }
	public boolean shouldShowSelectFromList() { return _idPicker != ViewInfoId.None; }
}
