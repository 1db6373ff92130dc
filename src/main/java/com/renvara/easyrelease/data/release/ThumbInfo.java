/*
 * Keeps a thumbnail as compressed bytes plus a transient decoded Bitmap, along with the time it
 * was set. Since the Bitmap is not serialized, getThumb rebuilds it lazily from the bytes.
 * setThumbData and copyFrom also clear the Bitmap, so the next getThumb decodes afresh.
 */
package com.renvara.easyrelease.data.release;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;

public class ThumbInfo implements Serializable {
	
	private static final long serialVersionUID	= -835240763233412386L;

	private transient Bitmap 			_bmpThumb;
	private byte[] 						_dataThumb;
	private Bitmap.CompressFormat 		_fmt 	= Bitmap.CompressFormat.JPEG;
	private Date						_utc;
	
	
	/**
	 * A null bitmap clears bytes, Bitmap and time. Otherwise the bitmap is compressed at quality
	 * 85 in the given format. The format is recorded either way.
	 */
	public void setThumb(Bitmap bmp,Bitmap.CompressFormat fmt) throws Exception {
		_fmt = fmt;
		if (bmp==null)	{
			_bmpThumb = null;
			_utc = null;
			_dataThumb = null;
		} else {
			_bmpThumb = bmp;
			_utc = new Date();
			ByteArrayOutputStream	os = new ByteArrayOutputStream();
			bmp.compress(_fmt,85,os);
			os.flush();
			os.close();
			_dataThumb = os.toByteArray();
		}
	}

	public void setThumbData(byte[] data,Bitmap.CompressFormat fmt) {
		_fmt = fmt;
		if (data==null) {
			_bmpThumb = null;
			_utc = null;
			_dataThumb = null;
		} else {
			_utc = new Date();
			_dataThumb = data;
			_bmpThumb = null;
		}
	}
	
	/**
	 * Depends only on the bytes, so a thumb counts as present before its Bitmap is decoded.
	 */
	public boolean hasThumb() { return _dataThumb != null; }
	
	public Bitmap getThumb()
	{
		Bitmap bmp = null;
		
		if (hasThumb()) {
			if (_bmpThumb == null) {
				if (_dataThumb == null)
					_bmpThumb = BitmapFactory.decodeResource(ERApplication.app().getResources(), R.drawable.problem_thumb);
				else
					_bmpThumb = BitmapFactory.decodeByteArray(_dataThumb,0,_dataThumb.length);
			}
			bmp = _bmpThumb;
		}
		return bmp;
	}
	
	
	public Date utc() { return _utc; }
	
	public byte[] data() { return _dataThumb; }
	
	
	public void copyFrom(ThumbInfo info) {
		_utc = info.utc();
		_bmpThumb = null;
		// The byte array is shared with the source, not copied.
		_dataThumb = info.data();
		_fmt = info.format();
	}
	
	public Bitmap.CompressFormat format() { return _fmt; }
	
	
	
	
}
