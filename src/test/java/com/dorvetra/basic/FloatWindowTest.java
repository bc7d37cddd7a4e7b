/*
 * Robolectric tests for the overlay-permission prompt and the floating window. Without the right,
 * starting main shows a dialog whose positive button opens the system settings for this package.
 * With the right granted, a new activity shows no further dialog. The window test counts views in
 * the shadow WindowManager across pause and resume.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FloatWindowTest extends SdkTestBase {

	@Test
	public void withoutTheOverlayRightADialogOpensItsSettings() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("gameboss_dialog_alert_window_please_open"), Shadow.<ShadowAlertDialog>extract(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = lastStarted();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
		assertEquals("package:" + main.getPackageName(), intent.getDataString());

		ShadowSettings.setCanDrawOverlays(true);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The latest dialog is still the first one, so the second start showed none.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	private List<View> windows() {
		return Shadow.<ShadowWindowManagerImpl>extract(main.getWindowManager()).getViews();
	}

	@Test
	public void floatingWindowLeadsToTheAccountManagerWhileLoggedIn() throws Exception {
		int before = windows().size();
		// While logged out, pause and resume add no window.
		controller.pause().resume();
		assertEquals(before, windows().size());

		loginAsGuest();
		controller.pause();
		before = windows().size();
		controller.resume();
		// After a guest login, resume adds exactly one view, the button, at index before.
		assertEquals(before + 1, windows().size());
		windows().get(before).performClick();
		View big = windows().get(before + 1);
		big.findViewById(ResourceUtil.getId(main, "gameboss_float_account")).performClick();
		assertEquals(GBConstants.ACCOUNT_MANAGER, lastStarted().getStringExtra(GBConstants.LOGIN_KEY));
		// Choosing the account entry removes the big window again, leaving only the button.
		assertEquals(before + 1, windows().size());

		windows().get(before).performClick();
		controller.pause();
		// Pausing with both windows shown removes both.
		assertEquals(before, windows().size());
	}
}
