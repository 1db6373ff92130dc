/*
 * Runs commands, posts work to the main thread and can start a Play license check. runInMainThread
 * goes through a Handler that init builds on the calling thread, and ERApplication.onCreate runs
 * init on the main thread. checkLicense keeps its checker so stop can release it. A refused
 * license reaches the UI through that same handler.
 */
package com.renvara.easyrelease.commands;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ServerManagedPolicy;
import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERManager;

public class CommandManager extends ERManager {
	// public methods

	@Override
	public void init() {
		// The no-argument Handler binds to the current thread's Looper, so init must run on the
		// main thread for runInMainThread to target it.
		_handler = new Handler();
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		// Set to null after onDestroy, so a second stop call does nothing.
		if (_licenseChecker != null) {
			_licenseChecker.onDestroy();
			_licenseChecker = null;
		}
	}

	public void exec(ERCmd cmd) { cmd.execute(); }

	/**
	 * get blocks the calling thread until doInBackground returns. onPostExecute is posted to the
	 * main thread after that, so onSuccess or onFailure may not have run yet when this returns.
	 * Any exception from get is logged, not rethrown.
	 */
	public void execAndWait(ERCmd cmd) {
		try {
			cmd.execute();
			cmd.get(); // wait for task to finish
		}
		catch (Exception ex) {
			Log.e("EasyRelease", String.format("Error waiting for command: %s", ex.getMessage()));
		}
	}

	public void runInMainThread(Runnable runnable) { _handler.post(runnable); }

	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	
	private static final byte[] LICENSE_SALT =	new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private LicenseChecker _licenseChecker;
	private ERLicenseCheckerCallback _cbLicenseChecker;
	
	/**
	 * When shouldCheckLicense allows it, builds a server-managed policy from the salt, the package
	 * name and the device's ANDROID_ID. It then has the checker verify access with the public key
	 * from resources, and the result arrives in ERLicenseCheckerCallback.
	 */
	public void checkLicense() {
		if (!shouldCheckLicense())
			Log.i("EasyRelease", "Skipping license check");
		else {
			String sUniqueId = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
			String sPublicKey = app().getString(R.string.license_public_key);
			String sPackageName = app().getPackageName();
	
			_cbLicenseChecker = new ERLicenseCheckerCallback();
			
			AESObfuscator obfus = new AESObfuscator(LICENSE_SALT, sPackageName, sUniqueId);
			Policy policy = new ServerManagedPolicy(app(), obfus);
	
			_licenseChecker = new LicenseChecker(app(), policy, sPublicKey);
			_licenseChecker.checkAccess(_cbLicenseChecker);
		}
	}

	// private methods
	
	private boolean shouldCheckLicense() {
		// License check is disabled
		return false;
	}

	// private fields

	private Handler _handler;
	
	// private nested class
	
	private static class ERLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow() {
			Log.i("EasyRelease", "License check passed");
		}
		
		@Override
		public void applicationError(ApplicationErrorCode errorCode) {
			Log.e("EasyRelease", String.format("Licensing Error: %s", errorCode.toString()));			
		}
		
		@Override
		public void dontAllow() {
			// Must report failure on UI thread
			ERApplication.app().commandManager().runInMainThread(new Runnable() {
				@Override
				public void run() {
					Log.e("EasyRelease", "License check failed");
					ERApplication.app().uiManager().showNotLicensed();
				}
				
			}); 
		}
	}
}
