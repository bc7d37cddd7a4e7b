package com.lorravo.sdk.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The password rule that the string gameboss_pwd_error states: 6 to 16 letters or digits.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	public static boolean checkPassword(String text) {
		// Null gives false rather than an exception.
		return text != null && PASSWORD.matcher(text).matches();
	}
}
