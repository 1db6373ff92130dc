/*
 * Serializable base that stamps each object with its subclass's current version number at
 * construction. updateToCurrentIV runs updateFromVersion with the stored number when it differs,
 * then stores the current one.
 */
package com.renvara.easyrelease.data;

import java.io.Serializable;

public abstract class VersionedObject implements Serializable
{
    private static final long serialVersionUID = 4882743271749574323L;
    
    protected abstract int getCurrentIV();
    
    int _iv;
    
    protected static final int Version_0 = 0;
    
    public VersionedObject()
    {
        // This runs before subclass fields are initialized, so getCurrentIV must not depend on
        // them.
        _iv = getCurrentIV();
    }
    
    public void updateToCurrentIV()
    {
        int iv = getCurrentIV();
        if (_iv != iv)
        {
            updateFromVersion(_iv);
            _iv = iv;
        }
    }
    
    public void updateFromVersion( int iv )
    {
    }
    
}
