/*
 * Extends the single text item setup with a second field that has its own hint, initial value and
 * input type, mapped to input flags by the same switch as the first field.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;

/**
 * A view that requests two data items from the user.  
 * Allows the specification of input types.
 *
 */
public class Text2ItemViewInfo extends TextItemViewInfo
{
	protected int _resIdHint2;
	protected String _sInitialValue2;
	protected TextItemViewInfoType _vit2;

	public Text2ItemViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, int resIdHint, String sInitialValue, int resIdHint2, String sInitialValue2)
	{
		super(resIdView, resIdTitle, resIdHelp, cmd, resIdHint, sInitialValue);
		_resIdHint2 = resIdHint2;
		_sInitialValue2 = sInitialValue2;
		// The second field defaults to Name, giving text input with words capitalized until
		// setType2 changes it.
		_vit2 = TextItemViewInfoType.Name;
	}

	public int resIdHint2() { return _resIdHint2; }
	
	public String initialValue2()
	{
		return _sInitialValue2;
	}
	
	public void setType2(TextItemViewInfoType vit)
	{
		_vit2 = vit;
	}
	
	public int getInputType2()
	{
		return getInputType(_vit2);
	}
}
