// Stand-in for the Facebook SDK (sign-in and app events, an outside service, not rebuilt here):
// keeps the application id it was given; there is nothing to start.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static String applicationId;

	public static void sdkInitialize(Context context) {
	}

	public static void setApplicationId(String id) {
		applicationId = id;
	}
}
