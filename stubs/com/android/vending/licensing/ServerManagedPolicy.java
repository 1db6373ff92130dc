// Stand-in for the Android Market licensing library's ServerManagedPolicy; it allows nothing.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context ctx, AESObfuscator obfuscator) {
		_obfuscator = obfuscator;
	}

	private final AESObfuscator _obfuscator;
}
