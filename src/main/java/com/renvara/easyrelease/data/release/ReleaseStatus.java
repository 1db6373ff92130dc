package com.renvara.easyrelease.data.release;

/**
 * Each status carries a sort value string, so statuses sort from Unknown through Sent by workflow
 * stage.
 */
public enum ReleaseStatus {
	 Unknown 				("0")
	,Incomplete 			("1")						// Missing required info
	,ReadyToSign 			("2")						// waiting for signatures 
	,ReadyToSend  			("3")						// signatures complete but not sent 
	,Sent	  				("4")						// sent at least once ok 
	;
	
	private String _sSortValue;
	
	ReleaseStatus(String sSortValue) {
		_sSortValue = sSortValue;
	}
	
	public String sortValue() {
		return _sSortValue;
	}
	
}
