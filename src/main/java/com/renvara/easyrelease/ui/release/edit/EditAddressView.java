/*
 * Edits a full address across five text fields: street, city, state, zip and country. populate
 * copies each field from the AddressViewInfo's NameAddressInfo, and anyChangesMade compares each
 * field against it. getCommand copies all five back into the address info held by an
 * UpdateAddressCmd. Keyboard next or done moves focus down the fields in that order, and finishing
 * the country field completes the edit.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateAddressCmd;
import com.renvara.easyrelease.data.release.NameAddressInfo;

public class EditAddressView extends EditReleaseView {
    
    EditText _editStreet;
    EditText _editCity;
    EditText _editState;
    EditText _editZip;
    EditText _editCountry;
    
    public EditAddressView( Context context ) {
        super( context );
    }
    
    public EditAddressView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    public ERCmd getCommand( ERCmd cmd ) throws Exception {
        // A null or differently typed command is rejected with an exception. The values are
        // written into the command's own address info, so that command must already carry one.
        if ( cmd == null ) {
            throw new Exception( "EditTextItemView expects non-null cmd" );
        }
        if ( ! ( cmd instanceof UpdateAddressCmd ) ) {
            throw new Exception( "Expected command of type UpdateAddressCmd" );
        }
        UpdateAddressCmd cmdUA = (UpdateAddressCmd)cmd;
        NameAddressInfo info = cmdUA.addressInfo();
        info.setStreet( _editStreet.getText().toString() );
        info.setCity( _editCity.getText().toString() );
        info.setState( _editState.getText().toString() );
        info.setZip( _editZip.getText().toString() );
        info.setCountry( _editCountry.getText().toString() );
        return cmdUA;
    }
   
    @Override
    protected void attach() throws Exception {
        super.attach();
        _editStreet = attachEditText( R.id.editStreet );
        _editCity = attachEditText( R.id.editCity );
        _editState = attachEditText( R.id.editState );
        _editZip = attachEditText( R.id.editZip );
        _editCountry = attachEditText( R.id.editCountry );
    }
    
    @Override
    public void prepareFocus( EditReleaseActivity act ) {
        // Editing starts at the street field, the first in the focus chain.
        focusOnEdit( _editStreet );
    }
    
    @Override
    protected boolean handleFieldEditComplete( TextView v ) {
        // Fields are chained by id from street to city, state, zip and then country, whose
        // completion finishes the edit; unknown ids do nothing but still return true.
        switch ( v.getId() ) {
        case R.id.editStreet:
            _editCity.requestFocus();
            break;
        case R.id.editCity:
            _editState.requestFocus();
            break;
        case R.id.editState:
            _editZip.requestFocus();
            break;
        case R.id.editZip:
            _editCountry.requestFocus();
            break;
        case R.id.editCountry:
            fireEditComplete( true );
            break;
        default:
            break;
        }
        return true;
    }
    
    @Override
    public void populate() throws Exception {
        super.populate();
        AddressViewInfo avi = (AddressViewInfo)_vi;
        _editStreet.setText( avi.addressInfo().street() );
        _editCity.setText( avi.addressInfo().city() );
        _editState.setText( avi.addressInfo().state() );
        _editZip.setText( avi.addressInfo().zip() );
        _editCountry.setText( avi.addressInfo().country() );
    }

    @Override
    protected boolean anyChangesMade() {
        AddressViewInfo avi = (AddressViewInfo)_vi;
        NameAddressInfo info = avi.addressInfo();
        // Stops at the first field that differs from the stored value, so a single changed field,
        // such as an edited zip, is enough to report changes.
        return ( didEditTextChange( _editStreet, info.street() ) 
                || didEditTextChange( _editCity, info.city() )
                || didEditTextChange( _editState, info.state() )
                || didEditTextChange( _editZip, info.zip() )
                || didEditTextChange( _editCountry, info.country() ) );
    }
    


}
