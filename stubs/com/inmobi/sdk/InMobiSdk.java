// Stand-in for the InMobi ads SDK (an ad service, not rebuilt here): keeps the account id it was
// started with.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

	public static String accountId;

	public static void init(Context context, String id) {
		accountId = id;
	}
}
