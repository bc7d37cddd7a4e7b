package com.lorravo.sdk.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so the SDK needs no R class of the game that packs it.
 */
public class ResourceUtil {

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has this name and type; callers get that 0
		// back.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	/**
	 * A missing string name gives id 0, and getString then throws Resources.NotFoundException.
	 */
	public static String getStrByRes(Context context, String name) {
		return context.getString(getStringId(context, name));
	}
}
