package com.lorravo.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UIUtil {

	/**
	 * @return the screen's width and height in pixels
	 */
	public static int[] getXY(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills metrics in place; index 0 of the result is the width, index 1 the
		// height.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
