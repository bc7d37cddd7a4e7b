// Stand-in for Facebook's app events (an outside service, not rebuilt here): keeps whether the app
// is active.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	public static boolean active;

	public static void activateApp(Context context) {
		active = true;
	}

	public static void deactivateApp(Context context) {
		active = false;
	}
}
