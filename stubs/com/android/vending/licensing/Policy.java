// Stand-in for the Android Market licensing library's Policy; only the type CommandManager names.
package com.android.vending.licensing;

public interface Policy {
}
