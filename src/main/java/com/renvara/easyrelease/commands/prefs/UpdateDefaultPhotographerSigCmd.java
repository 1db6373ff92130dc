/*
 * Stores the signature passed through SignatureHandler as the default photographer signature on
 * the default release.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.commands.release.SignatureHandler;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.release.SignatureType;

public class UpdateDefaultPhotographerSigCmd extends UpdatePrefsCmd implements SignatureHandler {

	Signature _sig;
	SignatureType _sigType = SignatureType.PhotographerDefault;

	@Override
	public void setSignature( Signature sig) {
		this._sig = sig;
	}

	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		super.updatePrefs();

		// setSignature must have been called before exec, since the pattern is read here; a
		// pattern with no points becomes null, so saving a blank signature removes the stored one.
		if( this._sig.pattern().size() == 0) {
			this._sig = null;		// we'll allow deletion
		}
		
		prefs().defaultRelease().sigs().setSigPhotog( this._sig);
	}

}
