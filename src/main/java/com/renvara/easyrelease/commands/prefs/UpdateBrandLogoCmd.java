/*
 * Sets or clears the default brand's logo thumbnail from an image Uri passed in through
 * ImageUriHandler, creating the brand when needed and deleting it if it ends up empty.
 */
package com.renvara.easyrelease.commands.prefs;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvara.easyrelease.commands.release.ImageUriHandler;
import com.renvara.easyrelease.data.BrandingInfo;

public class UpdateBrandLogoCmd extends UpdatePrefsCmd implements ImageUriHandler {
	Uri _uri;

	@Override
	public void setUri( Uri uri) {
		this._uri = uri;
	}

	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		BrandingInfo bi = prefs().defaultBrand();

		// No brand and no Uri means there is no logo to clear, so the update is marked a no-op.
		if( bi == null && this._uri == null) {
			this._bNoChange = true;
		} else {
			if( bi == null) {
				bi = prefs().makeDefaultBrand();
			}

			// A null Uri clears the logo, which can leave the brand empty so that it is deleted
			// below.
			if( this._uri == null) {
				bi.setThumb( null);
			} else {
				// The image is decoded from the Uri and shrunk to a thumbnail before it is stored.
				Bitmap bmp = dm().getBitmapFromUri( this._uri);
				bi.setThumb( dm().makeThumb( bmp, 5000.0, 80.0));
			}

			if( bi.isEmpty()) {
				prefs().deleteBrand( bi);
			}
		}
	}

}
