/*
 * Adds a second text field to the single text item view, filled from a Text2ItemViewInfo. Focus
 * moves from the first field to the second, and finishing the second completes the edit. The
 * command built by the parent also receives the second field's text.
 */
package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.release.UpdateRelease2StringBaseCmd;

public class Edit2TextItemView extends EditTextItemView {

    EditText _edit2;
    
    public Edit2TextItemView( Context context ) {
        super( context );
    }
    
    public Edit2TextItemView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }
    
    @Override
    public ERCmd getCommand( ERCmd cmd ) throws Exception {
        ERCmd cmdTemp = super.getCommand( cmd );
        // The parent fills in the first text; this view then needs a two-string command to hold
        // the second, and it throws for any other command type.
        if ( !(cmdTemp instanceof UpdateRelease2StringBaseCmd ) ) {
            throw new Exception( "Expected 2 string cmd" );
        }
        ( (UpdateRelease2StringBaseCmd)cmdTemp ).setText2( _edit2.getText().toString() );
        return cmdTemp;
    }
    
    @Override
    protected void attach() throws Exception {
        super.attach();
        _edit2 = attachEditText( R.id.edit2 );
    }
    
    @Override
    public void populate() throws Exception {
        super.populate();
        Text2ItemViewInfo tivi = (Text2ItemViewInfo)_vi;
        _edit2.setText( tivi.initialValue2() );
        _edit2.setHint( tivi.resIdHint2() );
        int it = _edit2.getInputType();
        // OR-ing keeps the input type flags the layout already set and adds those from the view
        // info.
        _edit2.setInputType( it | tivi.getInputType2() );
    }
    
    @Override
    protected boolean handleFieldEditComplete( TextView v ) {
        if ( v == _edit ) {
            _edit2.requestFocus();
        } else if ( v == _edit2 ) {
            // should always be the last edit field in the view to get the done button
            fireEditComplete( true );
        }
        return true;
    }
    
    @Override
    protected boolean anyChangesMade() {
        Text2ItemViewInfo tivi = (Text2ItemViewInfo)_vi; 
        // A change in either field counts; the parent's check runs only when the second field is
        // unchanged.
        if ( !didEditTextChange( _edit2, tivi.initialValue2() ) ) {
            return super.anyChangesMade();
        }
        return true;
    }



  
}
