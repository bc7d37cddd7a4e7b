// Stand-in for Google Play services' availability check (a device service, not rebuilt here): the
// services are present unless a test's own call sets another availability code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	private static int availability = ConnectionResult.SUCCESS;

	public static void setAvailability(int code) {
		availability = code;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	/** A missing service can be installed by the player; an invalid one cannot. */
	public static boolean isUserRecoverableError(int code) {
		return code == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int code, Activity activity, int requestCode) {
		// Message only; the Play services dialog also offers to resolve the error.
		return new AlertDialog.Builder(activity).setMessage("Google Play services are missing (" + code + ")").create();
	}
}
