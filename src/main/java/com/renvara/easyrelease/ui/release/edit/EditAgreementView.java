/*
 * Shows legal text to a signer and lets them agree, after which a signature capture screen opens
 * for the signature view named in the AgreementViewInfo. The texts come from PDF properties in the
 * release's legal language. A witness can agree at once, but for a MOP the agree button stays
 * disabled until the scrolling text view reports reaching the bottom. An OK result from the
 * signature screen closes this view.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.data.release.ReleaseText;
import com.renvara.easyrelease.ui.UIManager;

import java.util.Properties;

public class EditAgreementView extends EditReleaseView implements SmartTextView.ScrollListener {
    
    SmartTextView _txtMain;
    Button _btnAgree;
    String _sScrollDown;
    String _sTapHere;
    
    public EditAgreementView( Context context ) {
        super( context );
    }
    
    public EditAgreementView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void attach() throws Exception {
        super.attach();
        _btnAgree = attachButton( R.id.btnAgree );
        _txtMain = (SmartTextView)findViewById( R.id.txtMain );
    }
    
    @Override
    public void populate() throws Exception {
        super.populate();
        // The listener may be absent, so the done label is changed only when one is set.
        if ( _editActionListener != null ) {
            _editActionListener.setDoneLabel( R.string.lbl_agree );
        }
        AgreementViewInfo avi = (AgreementViewInfo)_vi;
        String s = null;
        Properties props = ui().getPdfProperties( _rel.legalLanguage() );
        _sScrollDown = props.getProperty( "Scroll_down" );
        _sTapHere = props.getProperty( "Tap_here_to_agree" );
        switch ( avi.sigType() ) {
        case Witness:
            s = props.getProperty( "WitnessLegal" );
            _btnAgree.setText( _sTapHere );
            break;
        case MOP:
            // title, release text and, for a model needing a parent, the parent legal text;
            // agreeing is enabled once the text is scrolled to the bottom
            String sTitle = dm().rm().releaseTextTitle( _rel, props );
            ReleaseText rtxt = dm().rm().netReleaseText( _rel );
            String sExtra = "";
            if ( _rel.isModel() && _rel.model().needsParent() ) {
                sExtra = props.getProperty( "ParentLegal" );
            }
            // Sections are separated by blank lines; when no parent is needed the last section is
            // empty, which leaves trailing blank lines.
            s = String.format( "%s\n\n%s\n\n%s", sTitle, rtxt.text(), sExtra );
            _btnAgree.setEnabled( false );
            _txtMain.setScrollListener( this );
            _btnAgree.setText( _sScrollDown );
            break;
        // Signer types other than Witness and MOP leave s null, and the text view is then given
        // null.
        default:
            break;
        }
        _txtMain.setText( s );
    }
    
    /**
     * The done button and the agree button both lead to handleAgree; returning true marks the
     * click as handled.
     */
    @Override
    public boolean handleDoneClick() {
        handleAgree();
        return true;
    }
    
    protected void handleAgree() {
        // tell activity to start capturing signature
        AgreementViewInfo avi = (AgreementViewInfo)_vi;
        ui().showEditReleaseActivityForResult( avi.viidSig(), _rel, UIManager.COLLECT_SIGNATURE );
    }
    
    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        case R.id.btnAgree:
            handleAgree();
            break;
        default:
            super.onClick( v );
            break;
        }
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        // Any other result code, such as a cancelled signature, leaves this view open.
        if ( resultCode == Activity.RESULT_OK ) {
            // close this agreement view
            fireEditComplete( false );
        }
    }  
    
    @Override
    protected boolean anyChangesMade() {
        // Always false, because this view holds no edited values to compare.
        return false;
    }

    // implemented SmartTextView.ScrollListener interface
    @Override
    public void touchedBottom( SmartTextView stv ) {
        // The scroll callback may arrive off the main thread, so the button update is posted to
        // the main thread.
        cm().runInMainThread( new Runnable() {
            @Override
            public void run() {
                _btnAgree.setEnabled( true );
                _btnAgree.setText( _sTapHere );
            }
        } );
    }


}
