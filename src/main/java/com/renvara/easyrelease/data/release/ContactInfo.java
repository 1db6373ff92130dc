/*
 * Holds one party's email and phone as a serializable value that ModelInfo and OwnerInfo embed;
 * copyFrom overwrites both fields from another instance, and isEqualTo compares both through
 * ERUtils.equalStrings.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERUtils;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    private static final long serialVersionUID = -4146377894698877603L;

    private String           _sEmail;
    private String           _sPhone;

    public String email() {
        return _sEmail;
    }

    public String phone() {
        return _sPhone;
    }

    public void setEmail(String sEmail) {
        _sEmail = sEmail;
    }

    public void setPhone(String sPhone) {
        _sPhone = sPhone;
    }

    /**
     * The argument must be non-null, and the values are copied into this object, so the two
     * instances stay separate.
     */
    public void copyFrom(ContactInfo contactInfo) {
        _sEmail = contactInfo.email();
        _sPhone = contactInfo.phone();
    }

    public boolean isEqualTo(ContactInfo contactInfo) {
        return ERUtils.equalStrings(_sEmail, contactInfo.email()) && ERUtils.equalStrings(_sPhone, contactInfo.phone());
    }

}
