/*
 * Describes an owner: the inherited name, address and thumbnail plus contact details, an owner
 * type defaulting to Individual, a title and a company name. copyFrom and isEqualTo extend the
 * NameAddressInfo versions, which run first.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERUtils;

public class OwnerInfo extends NameAddressInfo {

    private static final long  serialVersionUID = 4293560476143150059L;

    private ContactInfo        _contactInfo     = new ContactInfo();
    private OwnerType          _ot              = OwnerType.Individual;
    private String             _sTitle;
    private String             _sCompanyName;

    @Override
    protected void ensureSubObjects() {
        super.ensureSubObjects();

        if (_contactInfo == null)
            _contactInfo = new ContactInfo();

        if (_ot == null)
            _ot = OwnerType.Individual;
    }

    public OwnerType ownerType() {
        return _ot;
    }

    public String companyName() {
        return _sCompanyName;
    }

    public String title() {
        return _sTitle;
    }

    public ContactInfo contactInfo() {
        return _contactInfo;
    }

    public boolean needsCorpInfo() {
        // True only for Corporation and AuthRepOfCorp; Unknown and Individual return false.
        return (_ot == OwnerType.Corporation || _ot == OwnerType.AuthRepOfCorp);
    }

    public void copyFrom(OwnerInfo oi) {
        // Goes through the NameAddressInfo overload that always copies the thumbnail; the contact
        // values are then copied into this object's own ContactInfo.
        super.copyFrom(oi);

        _ot = oi.ownerType();
        _sCompanyName = oi.companyName();
        _sTitle = oi.title();
        _contactInfo.copyFrom(oi.contactInfo());
    }

    // Can override and add additional equality checks after calling super.isEqualTo(oi, bIncludeThumb)
    public boolean isEqualTo(OwnerInfo oi, boolean bIncludeThumb) {
        return
            super.isEqualTo(oi, bIncludeThumb) &&
            _ot == oi.ownerType() &&
            ERUtils.equalStrings(_sCompanyName, oi.companyName()) &&
            ERUtils.equalStrings(_sTitle, oi.title()) &&
            _contactInfo.isEqualTo(oi.contactInfo());
    }

    public void setOwnerType(OwnerType ot) {
        _ot = ot;
    }

    public void setTitle(String sTitle) {
        _sTitle = sTitle;
    }

    public void setCompanyName(String sCompName) {
        _sCompanyName = sCompName;
    }
}
