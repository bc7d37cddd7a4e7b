// Stand-in for the GoCPA attribution SDK (an outside service): keeps what it was given.
package com.gocpa.android.sdk;

public class GocpaUtil {

	public static String advertiserId;
	public static boolean referral;

	public static void setAdvertiserId(String id) {
		advertiserId = id;
	}

	public static void setReferral(boolean value) {
		referral = value;
	}
}
