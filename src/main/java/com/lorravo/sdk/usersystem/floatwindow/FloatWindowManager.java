/*
 * Puts a floating button at the left edge of the game's activity, and tapping it adds a centred
 * window with an account entry and a fan-page entry. Each entry starts GamebossLoginActivity with
 * a LOGIN_KEY naming its screen, then removes the centred window. Both views live in static
 * fields, so each create call does nothing while its view is set, and each remove call clears it.
 * A view must be removed through the WindowManager that added it, so create and remove calls
 * should get the same activity.
 */
package com.lorravo.sdk.usersystem.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.util.PermissionFloatWindowUtils;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * The floating button over the game and the big window it opens, which leads to the account
 * manager and the fan page.
 */
public class FloatWindowManager {

	/**
	 * Non-null exactly while the button is added to a window; the null checks in the create and
	 * remove methods rely on this.
	 */
	private static View smallWindow;
	private static View bigWindow;

	public static void createSmallWindow(final Activity activity) {
		if (smallWindow != null) {
			return;
		}
		// Inflated with no parent because the window manager, not a view group, hosts it; its size
		// and place come from getParams.
		smallWindow = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "gameboss_float_small"), null);
		smallWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createBigWindow(activity);
			}
		});
		activity.getWindowManager().addView(smallWindow, getParams(activity, Gravity.START | Gravity.CENTER_VERTICAL));
	}

	private static void createBigWindow(final Activity activity) {
		// A tap on the button while the big window shows does nothing; the big window goes only
		// through an entry or removeBigWindow.
		if (bigWindow != null) {
			return;
		}
		bigWindow = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "gameboss_float_big"), null);
		bigWindow.findViewById(ResourceUtil.getId(activity, "gameboss_float_account"))
				.setOnClickListener(new LoginScreenOpener(activity, GBConstants.ACCOUNT_MANAGER));
		bigWindow.findViewById(ResourceUtil.getId(activity, "gameboss_float_fans"))
				.setOnClickListener(new LoginScreenOpener(activity, GBConstants.FANS));
		activity.getWindowManager().addView(bigWindow, getParams(activity, Gravity.CENTER));
	}

	public static void removeSmallWindow(Activity activity) {
		if (smallWindow != null) {
			activity.getWindowManager().removeView(smallWindow);
			// Clearing the field lets the next createSmallWindow add a fresh button.
			smallWindow = null;
		}
	}

	public static void removeBigWindow(Activity activity) {
		if (bigWindow != null) {
			activity.getWindowManager().removeView(bigWindow);
			bigWindow = null;
		}
	}

	/**
	 * An overlay window where the player granted the right to draw over other apps; else a window of
	 * the game's own, which needs no right.
	 */
	private static WindowManager.LayoutParams getParams(Activity activity, int gravity) {
		// Example: with the right granted, API 26 and above give TYPE_APPLICATION_OVERLAY and API
		// 23 to 25 give TYPE_PHONE; without the right, any level gives TYPE_APPLICATION.
		int type = !PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(activity)
				? WindowManager.LayoutParams.TYPE_APPLICATION
				: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE leaves key input with the game's window.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = gravity;
		return params;
	}

	/**
	 * Opens one screen of GamebossLoginActivity and closes the big window.
	 */
	private static class LoginScreenOpener implements View.OnClickListener {

		private final Activity activity;
		private final String loginKey;

		LoginScreenOpener(Activity activity, String loginKey) {
			this.activity = activity;
			this.loginKey = loginKey;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, GamebossLoginActivity.class);
			intent.putExtra(GBConstants.LOGIN_KEY, loginKey);
			activity.startActivity(intent);
			// The screen is started first; removal goes through the static field, so it closes
			// whichever big window is shown.
			removeBigWindow(activity);
		}
	}
}
