// Stand-in for the Android Market licensing library's AESObfuscator; it only holds what it is given,
// since the stand-in licence server never answers with a response to cache.
package com.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String sApplicationId, String sDeviceId) {
		_salt = salt;
		_sApplicationId = sApplicationId;
		_sDeviceId = sDeviceId;
	}

	private final byte[] _salt;
	private final String _sApplicationId;
	private final String _sDeviceId;
}
