/*
 * Adds a SignatureType to the common view setup so the view knows which kind of signature to
 * request.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.data.release.SignatureType;

/**
 * Requests a signature of a given type
 *
 */
public class SignatureViewInfo extends ViewInfo
{
	/**
	 * Set once in the constructor; nothing here changes it.
	 */
	SignatureType _sigType;
	
	public SignatureViewInfo(int resIdView, int resIdTitle, int resIdHelp, ERCmd cmd, SignatureType sigType)
	{
		super(resIdView, resIdTitle, resIdHelp, cmd);
		_sigType = sigType;
	}

	public SignatureType sigType() { return _sigType; }
}
