// Stand-in for the Android Market licensing library's LicenseChecker. It stands for the licence
// server, which cannot be reached from here, and always refuses: checkAccess answers dontAllow().
package com.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
	/**
	 * Context and public key are ignored here; the real checker uses both.
	 */
	public LicenseChecker(Context ctx, Policy policy, String sPublicKey) {
		_policy = policy;
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		Log.i("LicenseChecker", "No licence server: access refused");
		callback.dontAllow();
	}

	public void onDestroy() {
	}

	private final Policy _policy;
}
