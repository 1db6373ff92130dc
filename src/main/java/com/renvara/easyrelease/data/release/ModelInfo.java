/*
 * Describes a person: the inherited name, address and thumbnail plus contact details, gender,
 * ethnicity, parent name and age data. Age is recorded either as a birth date or as a stated Adult
 * or Minor status. ageType turns that into a category, and needsParent uses the category to decide
 * whether a parent name is required. copyFrom and isEqualTo extend the NameAddressInfo versions,
 * which run first.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;

import java.util.Date;

public class ModelInfo extends NameAddressInfo {

    /**
     * MaybeMinor covers computed ages from 18 up to but not including 21; stated statuses map only
     * to Minor or Adult.
     */
    public enum AgeType {
        Unknown,
        Minor,
        MaybeMinor,
        Adult
    }

    private static final long    serialVersionUID = -8980813099313313495L;

    private ContactInfo          _contactInfo     = new ContactInfo();
    private DOBType              _dobType         = DOBType.Date;
    private Gender               _gender          = Gender.Unknown;
    private Ethnicity            _eth             = Ethnicity.Unknown;
    private String               _sOtherEth;
    private String               _sParentName;
    private Date                 _utcDOB;

    @Override
    protected void ensureSubObjects() {
        super.ensureSubObjects();

        if (_contactInfo == null)
            _contactInfo = new ContactInfo();

        if (_dobType == null)
            _dobType = DOBType.Date;

        if (_gender == null)
            _gender = Gender.Unknown;

        if (_eth == null)
            _eth = Ethnicity.Unknown;
    }

    public DOBType dobType() {
        return _dobType;
    }

    public Gender gender() {
        return _gender;
    }

    public void setGender(Gender gender) {
        _gender = gender;
    }

    public void setEth(Ethnicity eth) {
        _eth = eth;
    }

    public void setParentName(String sName) {
        _sParentName = sName;
    }

    public Ethnicity eth() {
        return _eth;
    }

    public String otherEthString() {
        return _sOtherEth;
    }

    public String parentName() {
        return _sParentName;
    }

    public ContactInfo contactInfo() {
        return _contactInfo;
    }

    public boolean hasDOB() {
        // False for Unknown, or for Date with no date set; a stated Adult or Minor counts as
        // having a birth date.
        return !(_dobType == DOBType.Unknown || (_dobType == DOBType.Date && _utcDOB == null));
    }

    public AgeType ageType() {
        AgeType ret;
        if (!hasDOB()) {
            ret = AgeType.Unknown;
        } else if (_dobType == DOBType.Minor) {
            ret = AgeType.Minor;
        } else if (_dobType == DOBType.Adult) {
            ret = AgeType.Adult;
        } else {
            // Age is computed from the date of birth
            double dAgeInYears = ERApplication.app().dataManager().ageFromDate(_utcDOB);
            // The thresholds apply to the fractional age from the data manager: 17.9 gives Minor,
            // 19.5 gives MaybeMinor, and exactly 21.0 gives Adult.
            ret = dAgeInYears < 18.0 ? AgeType.Minor : (dAgeInYears < 21.0 ? AgeType.MaybeMinor : AgeType.Adult);
        }
        return ret;
    }

    public Date utcDOB() {
        return _utcDOB;
    }

    public void setUtcDOB(Date utcDate) {
        _utcDOB = utcDate;
    }

    public void setDOBType(DOBType doBType) {
        _dobType = doBType;
    }

    public boolean needsParent() {
        AgeType at = ageType();
        // True for Minor and for Unknown, so a model with no age information also requires a
        // parent name.
        return !(at == AgeType.Adult || at == AgeType.MaybeMinor);
    }

    public boolean hasParent() {
        return !ERUtils.isEmpty(_sParentName);
    }

    public void copyFrom(ModelInfo modelInfo) {
        copyFrom(modelInfo, true);
    }

    public void copyFrom(ModelInfo modelInfo, boolean bCopyThumb) {
        super.copyFrom(modelInfo, bCopyThumb);

        _utcDOB = modelInfo.utcDOB();
        _dobType = modelInfo.dobType();
        _gender = modelInfo.gender();
        _eth = modelInfo.eth();
        _sOtherEth = modelInfo.otherEthString();
        _sParentName = modelInfo.parentName();
        // Copies the values into this object's own ContactInfo instead of sharing the source's
        // instance.
        _contactInfo.copyFrom(modelInfo.contactInfo());
    }

    public boolean isEqualTo(ModelInfo modelInfo, boolean bIncludeThumb) {
        return
            super.isEqualTo(modelInfo, bIncludeThumb) &&
            ERUtils.equalDates(_utcDOB, modelInfo.utcDOB()) &&
            _dobType == modelInfo.dobType() &&
            _gender == modelInfo.gender() &&
            _eth == modelInfo.eth() &&
            ERUtils.equalStrings(_sOtherEth, modelInfo.otherEthString()) &&
            ERUtils.equalStrings(_sParentName, modelInfo.parentName()) &&
            _contactInfo.isEqualTo(modelInfo.contactInfo());
    }

}
