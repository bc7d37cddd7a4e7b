package com.lorravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The right to draw over other apps, which the floating window needs from API 23 on.
 */
public class PermissionFloatWindowUtils {

	private static PermissionFloatWindowUtils instance;

	/**
	 * Lazy and synchronized, so every caller shares one instance.
	 */
	public static synchronized PermissionFloatWindowUtils getInstance() {
		if (instance == null) {
			instance = new PermissionFloatWindowUtils();
		}
		return instance;
	}

	public boolean checkCanShowFloatWindow(Context context) {
		// Below API 23 the right comes with the install, so no check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	/**
	 * Opens the system screen where the player grants the right to this package.
	 */
	public void grantShowFloatWindowPermission(Activity activity) {
		// The "package:" data opens the settings screen on this app rather than the list of all
		// apps.
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}
