package com.lorravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login (user_name, pwd, facebook_login, fb_id, fb_name) in one preferences file.
 */
public class ShareFileUtil {

	private static final String FILE_NAME = "gameboss_login";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the saved value, or "" when nothing is saved under the key
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes at once, so a read just after this returns the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Forgets the saved login, so the next login shows the account form.
	 */
	public static void cleanValue(Context context) {
		// clear removes every key, the Facebook entries as well as user_name and pwd.
		getPreferences(context).edit().clear().commit();
	}
}
