/*
 * Generic picker entry pairing any value with its display string, plus an optional thumbnail and
 * date; toString returns the display text.
 */
package com.renvara.easyrelease.data.release.edit;

import android.graphics.Bitmap;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.ui.UIManager;

import java.util.Date;

public class Choice {

	protected Object		_value;
	protected String		_sDisplay;
	protected Bitmap		_bmp;
	/**
	 * Choice itself never sets this; ReleaseChoice fills it from the release's modification time.
	 */
	protected Date			_utc;
	
	
	public Choice(Object value,String sDisplay) {
		_value = value;
		_sDisplay = sDisplay;
	}
	
	/**
	 * Resolves the string resource through the UI manager before delegating.
	 */
	public Choice(Object value,int resIdDisplay) {
		this(value,ui().getString(resIdDisplay));
	}
	
	protected static UIManager ui() { return ERApplication.app().uiManager(); }

	
	public Object value() { return _value; }
	public String displayString() { return _sDisplay; }

	public String toString() { return displayString(); }
	
	public boolean hasThumb() { return _bmp != null; }
	public Bitmap thumb() { return _bmp; }
	public void setThumb(Bitmap bmp) { _bmp = bmp; }
	public Date utc() { return _utc; }
	
	
	
	//	NESTED CLASSES
	
	public enum ChoiceBoolean {
		
		False,
		True;
		
		
		
		//	END OF CLASS
	}
	
}
