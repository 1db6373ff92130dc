/*
 * Serializable shoot record holding a name, a reference, a country, a region and a timestamp that
 * starts at construction time. The display helpers join name and reference, or country and region,
 * into one string. copyFrom and isEqualTo copy and compare all five fields together.
 */
package com.renvara.easyrelease.data.release;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;

import java.io.Serializable;
import java.util.Date;

public class ShootInfo implements Serializable {
	
	private static final long serialVersionUID	= -8534815417535192366L;

	private String 	_sName;
	private String	_sRef;
	private String	_sCountry;
	private String	_sRegion;
	private Date	_utc = new Date();


	//	ACCESSORS
	
	public Date utc() { return _utc; }
	public void setUtc(Date utc) { _utc = utc; }
	
	public String name() { return _sName; }
	public String ref() { return _sRef; }
	public String country() { return _sCountry; }
	public String region() { return _sRegion; }
	
	public void setName(String sName) { _sName = sName; }
	public void setRef(String sRef) { _sRef = sRef; }
	public void setCountry(String sCountry) { _sCountry = sCountry; }
	public void setRegion(String sRegion) { _sRegion = sRegion; }
	
	
	
	//	METHODS
	
	public String getDisplayString() {
		String		s;
		
		// Joins name and reference with a slash when both are set, else uses whichever is set,
		// else empty; e.g. name "Beach" and ref "B12" give "Beach/B12", and ref alone gives "B12".
		if (!ERUtils.isEmpty(_sName) && !ERUtils.isEmpty(_sRef))
			s = String.format("%s/%s", _sName, _sRef);
		else if (!ERUtils.isEmpty(_sName))
			s = _sName;
		else if (!ERUtils.isEmpty(_sRef))
			s = _sRef;
		else
			s = "";
		return s;
	}

	public String getInfoString() {
		// Unlike getDisplayString, this leaves the joining to the UI manager.
		return  ERApplication.app().uiManager().getDisplayString(_sName,_sRef);
	}
	
	public String getLocationString() {
		return  ERApplication.app().uiManager().getDisplayString(_sCountry,_sRegion);
	}
	
	
	public void copyFrom(ShootInfo shoot) {
		_sName = shoot.name();
		_sRef = shoot.ref();
		_sCountry = shoot.country();
		_sRegion = shoot.region();
		// The Date object itself is shared with the source, not copied.
		_utc = shoot.utc();
	}
	
	public boolean isEqualTo(ShootInfo shoot) {
		return ERUtils.equalStrings(_sName, shoot.name()) &&
				ERUtils.equalStrings(_sRef, shoot.ref()) &&
				ERUtils.equalStrings(_sCountry, shoot.country()) &&
				ERUtils.equalStrings(_sRegion, shoot.region()) &&
				ERUtils.equalDates(_utc, shoot.utc());
	}

}
