package com.lorravo.sdk.inmobi;

import android.app.Activity;

import com.inmobi.sdk.InMobiSdk;
import com.lorravo.sdk.log.GBLog;

/**
 * Starts the InMobi ads SDK with the game's account id.
 */
public class GBInMobi {

	private static GBInMobi instance;

	/**
	 * A lazily created, shared instance. Synchronized so that concurrent first calls get the same
	 * one.
	 */
	public static synchronized GBInMobi getInstace() {
		if (instance == null) {
			instance = new GBInMobi();
		}
		return instance;
	}

	/**
	 * The id goes to InMobiSdk unchanged, and nothing here stops repeated calls.
	 */
	public void init(Activity activity, String inMobiId) {
		GBLog.i("invoke:InMobi init");
		InMobiSdk.init(activity, inMobiId);
	}
}
