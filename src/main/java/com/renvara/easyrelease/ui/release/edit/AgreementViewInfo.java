/*
 * Describes an agreement screen with a fixed agreement title and no command. It also holds the id
 * of the signature view to open after agreeing and the kind of signer, which EditAgreementView
 * switches on to pick its legal text.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.SignatureType;

public class AgreementViewInfo extends ViewInfo {
    
    ViewInfoId _viidSig;
    SignatureType _sigType;

    public AgreementViewInfo( int resIdView, int resIdHelp, ViewInfoId viidSig, SignatureType sigType ) {
        super( resIdView, R.string.title_agreement, resIdHelp, null );
        _viidSig = viidSig;
        _sigType = sigType;
    }
    
    public ViewInfoId viidSig() {
        return _viidSig;
    }
    
    public SignatureType sigType() {
        return _sigType;
    }
    
    @Override
    public boolean shouldShowDone() {
        // MOPs agree through the agree button, so no done button is shown for them
        return sigType() == SignatureType.MOP ? false : super.shouldShowDone();
    }
    
}
