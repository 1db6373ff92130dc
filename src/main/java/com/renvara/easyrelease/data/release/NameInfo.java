/*
 * Base of the info classes, holding a single name and the ensureSubObjects, copyFrom and isEqualTo
 * hooks that subclasses chain through super.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERUtils;

import java.io.Serializable;

public class NameInfo implements Serializable {

    private static final long   serialVersionUID = -1823822610406143435L;

    protected String      _sName;

    public String name() {
        // A null name is returned as an empty string, so copyFrom turns a null name into an empty
        // one.
        String sRet;
        if (_sName == null) {
            sRet = "";
        } else {
            sRet = _sName;
        }
        return sRet;
    }

    public void setName(String sName) {
        this._sName = sName;
    }

    protected void ensureSubObjects() {
    }

    public void copyFrom(NameInfo ni) {
        _sName = ni.name();
    }

    // Can override and add additional equality checks after calling super.isEqualTo(ni)
    public boolean isEqualTo(NameInfo ni) {
        return ERUtils.equalStrings(_sName, ni.name());
    }
}
