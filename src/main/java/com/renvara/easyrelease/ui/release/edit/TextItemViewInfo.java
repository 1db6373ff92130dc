/*
 * Holds what a text-entry view needs: a hint resource, an initial value, an input kind that
 * getInputType turns into EditorInfo flags, and optional contact or picker helpers. A picker is
 * shown only when its id differs from ViewInfoId.None, which the constructor sets.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.view.inputmethod.EditorInfo;

import com.renvara.easyrelease.commands.ERCmd;

/**
 * A view that requests a text item from the user.
 * Allows an optional picker and the specification of input types.
 *
 */
public class TextItemViewInfo extends ViewInfo
{
	/**
	 * A list of the different types of view's we may need to assist the user with
	 *
	 */
	public enum TextItemViewInfoType { None, Name, Email, Long, Phone, Postal, Date }

	protected int _resIdHint;
	protected String _sInitialValue;
	protected TextItemViewInfoType _vit;
	protected boolean _bShowContacts;
	protected ViewInfoId _idPicker;
	
	public TextItemViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, int resIdHint, String sInitialValue)
	{
		super(resIdView, resIdTitle, resIdHelp, cmd);
		_resIdHint = resIdHint;
		_sInitialValue = sInitialValue;
		_bShowContacts = false;
		// None means no picker, so shouldShowSelectFromList starts out false.
		_idPicker = ViewInfoId.None;
	}
	public void setType(TextItemViewInfoType vit)
	{
		_vit = vit;
	}

	public boolean shouldShowSelectFromList() { return _idPicker != ViewInfoId.None; }
	public ViewInfoId pickerId() { return _idPicker; }
	public boolean shouldShowContacts() { return _bShowContacts; }
	public void setPickerId(ViewInfoId id) { _idPicker = id; } 
	public void setShouldShowContacts(boolean b) { _bShowContacts = b; } 
	public int resIdHint() { return _resIdHint; }
	public int getInputType() { return getInputType(_vit); }
	
	protected int getInputType(TextItemViewInfoType vit)
	{
		int it;
		switch (vit)
		{
			case None :
				it = EditorInfo.TYPE_CLASS_TEXT;
				break;
			case Date :
				it = EditorInfo.TYPE_CLASS_DATETIME;
				break;
			// Flags are OR-ed onto the text class, so Name gives text input that capitalizes each
			// word.
			case Name :
				it = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
			case Email :
				it = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			// Phone and Date use their own input classes with no extra flags.
			case Phone :
				it = EditorInfo.TYPE_CLASS_PHONE;
				break;
			// Any other kind, including Postal, falls through to the Long case: text with sentence
			// capitalization.
			default :
			case Long :
				it = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
		}
		return it;
	}
	public String initialValue() { return _sInitialValue; }
}
