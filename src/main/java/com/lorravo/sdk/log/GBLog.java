/*
 * Static info, debug and warning calls that forward to android.util.Log under the one TAG, so the
 * SDK's lines can be filtered together.
 */
package com.lorravo.sdk.log;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class GBLog {

	public static final String TAG = "gameboss_sdk";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
