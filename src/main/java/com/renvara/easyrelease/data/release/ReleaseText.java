/*
 * Serializable name and text pair, set once in the constructor with no setters; Signature copies
 * one field by field.
 */
package com.renvara.easyrelease.data.release;

import java.io.Serializable;

public class ReleaseText implements Serializable {
	
	private static final long serialVersionUID	= -833391910478992625L;

	private String 	_sName;
	private String	_sText;
	
	
	public ReleaseText(String sName, String sText)
	{
		_sName = sName;
		_sText = sText;
	}

	
	public String name() { return _sName; }
	public String text() { return _sText; }
	
	
	//	END OF CLASS
}
