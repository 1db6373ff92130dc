/*
 * Sets or clears the release image from a Uri. A null Uri clears both the thumbnail and the stored
 * image. Otherwise the bitmap is loaded from the Uri, a thumbnail is made from it, and both are
 * stored on the release.
 */
package com.renvara.easyrelease.commands.release;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvara.easyrelease.data.release.Release;

public class UpdateReleaseImageCmd extends UpdateReleaseCmd implements ImageUriHandler {
	Uri _uri;

	public UpdateReleaseImageCmd(Release rel) {
		super(rel);
	}

	@Override public void setUri(Uri uri) {
		_uri = uri;
	}

	@Override protected void updateRelease() throws Exception {
		if (_uri == null) {
			_rel.setThumb(null);
			rm().setReleaseImage(_rel, null);
		} else {
			Bitmap bmp = dm().getBitmapFromUri(_uri);
			Bitmap bmpThumb = dm().makeThumb(bmp);
			rm().setReleaseImage(_rel, bmp);
			_rel.setThumb(bmpThumb);
		}
	}
}
