/*
 * Gates editing of a release. With no unstable signatures, confirm goes straight to showEdit;
 * otherwise the UI manager is handed this object to confirm first. Subclasses override the empty
 * showEdit to open the editor.
 */
package com.renvara.easyrelease.ui.release.edit;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.release.Release;

public class ConfirmEditRelease {
    
    Release _rel;
    
    public ConfirmEditRelease(Release rel) {
        _rel = rel;
    }
    
    public void confirm() {
        if ( !_rel.hasUnstableSigs() ) {
            showEdit();
        } else {
            ERApplication.app().uiManager().confirmEditRelease( this );
        }
    }
    
    protected Release rel() {
        return _rel;
    }
    
    public void showEdit() { }
    
}
