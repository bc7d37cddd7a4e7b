/*
 * Tests the game activity's own text keyboard dialog and its other calls from the game.
 * CustomKeyboardOpen shows a CustomDialogKeyboard whose send button, IME done action and back key
 * report to UnityPlayer. The tests also cover input types, touch outside, chat result forwarding,
 * toasts, the app version and the device id.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends SdkTestBase {

	private CustomDialogKeyboard openKeyboard(int characterLimit) {
		return openKeyboard(0, 0, characterLimit);
	}

	private CustomDialogKeyboard openKeyboard(int keyboardType, int secure, int characterLimit) {
		// The character limit is the last argument; 0 sends the text uncut, as the IME test shows
		// with "gg".
		main.CustomKeyboardOpen("Chat", "", keyboardType, 0, secure, "say", characterLimit);
		shadowOf(Looper.getMainLooper()).idle();
		return (CustomDialogKeyboard) ShadowDialog.getLatestDialog();
	}

	@Test
	public void keyboardSendsTheTypedTextCutToTheLimit() {
		// Example: limit 5 cuts "hello world" to "hello" before sending.
		CustomDialogKeyboard keyboard = openKeyboard(5);
		keyboard.mEditText.setText("hello world");
		keyboard.mButton.performClick();
		assertEquals("hello", unity("SendMobileKeyboardMessage"));
		// The first argument, "Chat", is the object the message is sent to.
		assertEquals("Chat", com.unity3d.player.UnityPlayer.messages.get(0)[0]);
		assertEquals(false, keyboard.isShowing());
	}

	@Test
	public void keyboardImeDoneSendsAndBackCancels() {
		CustomDialogKeyboard keyboard = openKeyboard(0);
		keyboard.mEditText.setText("gg");
		keyboard.onEditorAction(keyboard.mEditText, EditorInfo.IME_ACTION_DONE, null);
		assertEquals("gg", unity("SendMobileKeyboardMessage"));

		keyboard = openKeyboard(0);
		keyboard.mEditText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("", unity("CancelMobileKeyboardMessage"));
	}

	@Test
	public void keyboardTypesAreTextInput() {
		// The no-suggestions flag is masked off, so only the class and variation are compared.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
				openKeyboard(TouchScreenKeyboardType.URL, 0, 0).mEditText.getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				openKeyboard(TouchScreenKeyboardType.EmailAddress, 0, 0).mEditText.getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// With secure set to 1 the input type is exactly text with the password variation, with no
		// other flags.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				openKeyboard(TouchScreenKeyboardType.Default, 1, 0).mEditText.getInputType());
	}

	@Test
	public void touchOutsideCancelsAndResumesTheSdk() throws Exception {
		loginAsGuest();
		CustomDialogKeyboard keyboard = openKeyboard(0);
		// The SDK's app-event logging is paused while the keyboard is open and resumed when it is
		// cancelled.
		assertFalse(AppEventsLogger.active);
		keyboard.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", unity("CancelMobileKeyboardMessage"));
		assertTrue(AppEventsLogger.active);
	}

	@Test
	public void chatResultGoesToUnity() {
		// Request code 123 with RESULT_OK forwards the "text" extra as SendChatMessage.
		main.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("text", "hi all"));
		assertEquals("hi all", unity("SendChatMessage"));
	}

	@Test
	public void toastAndDeviceAnswers() {
		main.ToastMessage("saved");
		assertEquals("saved", toast());
		// The version answer is the app's version code.
		assertEquals(1, main.GetAppVersion());
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", main.GetAndroidAssignedID());
	}
}
