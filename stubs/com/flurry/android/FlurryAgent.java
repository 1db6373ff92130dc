// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no registry serves.
// It stands for the analytics service and only logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	public static void onStartSession(Context ctx, String sApiKey) { Log.i(TAG, "start session " + ctx); }
	public static void onEndSession(Context ctx) { Log.i(TAG, "end session " + ctx); }
	public static void onEvent(String sEvent) { Log.i(TAG, "event " + sEvent); }
	public static void onEvent(String sEvent, Map<String, String> mapParams) { Log.i(TAG, "event " + sEvent + " " + mapParams); }

	private static final String TAG = "FlurryAgent";
}
