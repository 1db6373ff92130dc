/*
 * Sets the company name on the default brand, creating the brand when none exists and deleting it
 * once it holds nothing.
 */
package com.renvara.easyrelease.commands.prefs;

import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.BrandingInfo;

public class UpdateBrandCompanyCmd extends UpdatePrefsStringCmd {
	/* (non-Javadoc)
	 * @see com.renvara.easyrelease.commands.prefs.UpdatePrefsCmd#updatePrefs()
	 */
	@Override
	protected void updatePrefs() throws Exception {
		BrandingInfo bi = prefs().defaultBrand();

		// With no brand and an empty name there is nothing to store, so no brand is created and
		// prefsChanged is skipped.
		if( bi == null && ERUtils.isEmpty( this._s)) {
			this._bNoChange = true;
		} else {
			if( bi == null) {
				bi = prefs().makeDefaultBrand();
			}

			bi.setCompanyName( this._s);
			
			// Clearing the last field leaves an empty brand, which is removed rather than kept.
			if( bi.isEmpty()) {
				prefs().deleteBrand( bi);
			}
		}
	}

}
