/*
 * Edits an address through a single text field that maps to the street only. populate fills it
 * from the AddressViewInfo, and anyChangesMade compares it against that same street. getCommand
 * writes the text into the address info carried by an UpdateAddressCmd. Pressing next or done on
 * the keyboard in this field completes the edit.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateAddressCmd;
import com.renvara.easyrelease.data.release.NameAddressInfo;

public class EditAddressSingleView extends EditReleaseView {
    
    EditText _editSingle;
    
    public EditAddressSingleView( Context context ) {
        super( context );
    }
    
    public EditAddressSingleView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    public ERCmd getCommand( ERCmd cmd ) throws Exception {
        // The command is required and must be an UpdateAddressCmd, because the text is written
        // into the address info it already holds.
        if ( cmd == null ) {
            throw new Exception( "EditTextItemView expects non-null cmd" );
        }
        if ( ! ( cmd instanceof UpdateAddressCmd ) ) {
            throw new Exception( "Expected command of type UpdateAddressCmd" );
        }
        UpdateAddressCmd cmdUA = (UpdateAddressCmd)cmd;
        NameAddressInfo info = cmdUA.addressInfo();
        info.setStreet( _editSingle.getText().toString() );
        // no info for city state zip and country
        return cmdUA;
    }
   
    @Override
    protected void attach() throws Exception {
        super.attach();
        _editSingle = (EditText)findViewById( R.id.editAddressSingle );
    }
    
    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        // Both next and done finish editing, since there is only one field to move through.
        if ( actionId == EditorInfo.IME_ACTION_NEXT || actionId ==EditorInfo.IME_ACTION_DONE ) {
            return handleFieldEditComplete( v );
        }
        // Other editor actions are still reported as handled, so nothing further processes them.
        return true;
    }
    
    @Override
    public void prepareFocus( EditReleaseActivity act ) {
        focusOnEdit( _editSingle );
    }
    
    @Override
    protected boolean handleFieldEditComplete( TextView v ) {
        // Only the single address field completes the edit; any other view id is ignored but still
        // reported as handled.
        switch ( v.getId() ) {
        case R.id.editAddressSingle:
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
        _editSingle.setText( avi.addressInfo().street() );
    }

    @Override
    protected boolean anyChangesMade() {
        AddressViewInfo avi = (AddressViewInfo)_vi;
        return ( didEditTextChange( _editSingle, avi.addressInfo().street() ) );
    }
    


}
