/*
 * Robolectric tests that drive the login screens: guest, saved and form login, logout, binding a
 * guest, password change, Facebook login, the info screens and input checks. Each test reaches
 * GamebossLoginActivity through the SDK API or directly with a LOGIN_KEY extra. Results are read
 * from messages sent to UnityPlayer, from ShareFileUtil and from toasts. Server answers come
 * asynchronously, so tests wait with settle on a condition before asserting.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.util.ShareFileUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class AccountTest extends SdkTestBase {

	private GamebossLoginActivity openLogin(String loginKey) throws Exception {
		Intent intent = new Intent(main, GamebossLoginActivity.class).putExtra(GBConstants.LOGIN_KEY, loginKey);
		// Idling the main looper runs work posted during setup, so the screen's views exist before
		// the test reads them.
		GamebossLoginActivity activity = Robolectric.buildActivity(GamebossLoginActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String text(GamebossLoginActivity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** Guest login, then binding the guest to an e-mail and password through the account manager. */
	private GamebossLoginActivity bindGuest(String mail, String pwd, String confirm) throws Exception {
		// Binding acts on the account that is logged in, so a guest login must come first.
		loginAsGuest();
		GamebossLoginActivity manager = openLogin(GBConstants.ACCOUNT_MANAGER);
		click(manager, "gameboss_bind_account");
		type(manager, "gameboss_mail", mail);
		type(manager, "gameboss_pwd", pwd);
		type(manager, "gameboss_pwd_confirm", confirm);
		// Returns without waiting, so callers check the toast or the activity's finishing
		// themselves.
		click(manager, "gameboss_register");
		return manager;
	}

	private GamebossLoginActivity formLogin(String account, String pwd) throws Exception {
		api.Login();
		GamebossLoginActivity login = startNext(GamebossLoginActivity.class);
		// Clearing the messages makes a later LoginResult come from this login alone.
		UnityPlayer.messages.clear();
		type(login, "gameboss_account", account);
		type(login, "gameboss_pwd", pwd);
		click(login, "gameboss_login");
		return login;
	}

	@Test
	public void guestLoginSendsLoginResultAndWelcomes() throws Exception {
		Intent welcomeIntent = loginAsGuest();
		JSONObject result = new JSONObject(unity("LoginResult"));
		assertEquals("success", result.getString("loginSuccess"));
		assertEquals(GBHttpHelper.getInstance().userId, result.getString("userId"));
		assertEquals("tourist", result.getString("loginType"));
		String userName = ShareFileUtil.getString(main, "user_name");
		assertEquals(userName, welcomeIntent.getStringExtra("user_name"));
		// The welcome intent from the guest login is launched here on its own to check the
		// greeting.
		GamebossLoginActivity welcome = Robolectric.buildActivity(GamebossLoginActivity.class, welcomeIntent).setup().get();
		assertEquals(string("gameboss_welcome").replace("%1$s", userName), text(welcome, "gameboss_welcome"));
		// Two seconds pass SHOW_TIME of 1500 ms, so the welcome screen has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void savedLoginLogsInByItselfAndLogoutForgetsIt() throws Exception {
		loginAsGuest();
		String userId = GBHttpHelper.getInstance().userId;
		// With a login saved, Login logs in again without any input and reports the same userId.
		api.Login();
		startNext(GamebossLoginActivity.class);
		UnityPlayer.messages.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle(() -> unity("LoginResult") != null);
		assertEquals(userId, new JSONObject(unity("LoginResult")).getString("userId"));

		api.Logout();
		assertEquals("success", unity("LogoutResult"));
		api.Login();
		GamebossLoginActivity login = startNext(GamebossLoginActivity.class);
		// Logout clears the saved login, so the next Login shows the form with the guest button.
		assertTrue(view(login, "gameboss_tourist_login").isShown());
	}

	@Test
	public void boundGuestLogsInWithTheFormAndChangesItsPassword() throws Exception {
		GamebossLoginActivity manager = bindGuest("ann@mail.test", "secret1", "secret1");
		String guestId = GBHttpHelper.getInstance().userId;
		settle(manager::isFinishing);
		assertEquals(string("gameboss_bind_success"), toast());

		api.Logout();
		formLogin("ann@mail.test", "secret1");
		settle(() -> unity("LoginResult") != null);
		JSONObject result = new JSONObject(unity("LoginResult"));
		// The bound guest keeps its userId when logging in by form, with loginType "common".
		assertEquals(guestId, result.getString("userId"));
		assertEquals("common", result.getString("loginType"));

		GBSdkAPI.getInstance().updatePassword();
		GamebossLoginActivity change = startNext(GamebossLoginActivity.class);
		type(change, "gameboss_old_pwd", "secret1");
		type(change, "gameboss_pwd", "secret2");
		type(change, "gameboss_pwd_confirm", "secret2");
		click(change, "gameboss_update_password");
		settle(change::isFinishing);
		assertEquals(string("gameboss_update_password_success"), toast());
		// A successful change also stores the new password.
		assertEquals("secret2", ShareFileUtil.getString(main, "pwd"));

		api.Logout();
		GamebossLoginActivity login = formLogin("ann@mail.test", "secret1");
		// After the change the old password fails with the server's text. No LoginResult follows,
		// user_name reads "" since the store is emptied, and the form shows again.
		settle(() -> "wrong account or password".equals(toast()));
		assertNull(unity("LoginResult"));
		assertEquals("", ShareFileUtil.getString(main, "user_name"));
		assertTrue(view(login, "gameboss_tourist_login").isShown());
	}

	@Test
	public void facebookLoginNeedsASignedInUser() throws Exception {
		api.Login();
		GamebossLoginActivity login = startNext(GamebossLoginActivity.class);
		click(login, "gameboss_facebook_login");
		// Without a current access token, the first tap sends nothing.
		assertNull(unity("LoginResult"));

		AccessToken.setCurrentAccessToken(new AccessToken("fb-42", "Ann Lee"));
		click(login, "gameboss_facebook_login");
		settle(() -> unity("LoginResult") != null);
		assertEquals("facebook", new JSONObject(unity("LoginResult")).getString("loginType"));
		// A Facebook login marks facebook_login "1" and stores the token's name as user_name.
		assertEquals("1", ShareFileUtil.getString(main, "facebook_login"));
		assertEquals("Ann Lee", ShareFileUtil.getString(main, "user_name"));
	}

	@Test
	public void noticeFansAndPersonalInfoShowWhatTheServerGave() throws Exception {
		// Notice and fans URL come from the server at init, so the test waits for both before
		// opening those screens.
		settle(() -> !GBHttpHelper.getInstance().notice.isEmpty() && !GBHttpHelper.getInstance().fansUrl.isEmpty());
		GBSdkAPI.getInstance().readNotice();
		assertEquals("Double experience this weekend.", text(startNext(GamebossLoginActivity.class), "gameboss_text"));
		WebView fans = (WebView) view(openLogin(GBConstants.FANS), "gameboss_fans_webview");
		assertEquals("http://fans.gameboss.example/page", shadowOf(fans).getLastLoadedUrl());

		loginAsGuest();
		GBSdkAPI.getInstance().getPersonalInfo();
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String info = text(startNext(GamebossLoginActivity.class), "gameboss_text");
		// Personal info for a guest starts with its userId and an account name beginning "guest_".
		assertTrue(info, info.startsWith("User id: " + GBHttpHelper.getInstance().userId + "\nAccount: guest_"));
	}

	@Test
	public void staleTokenIsRefused() throws Exception {
		loginAsGuest();
		// A token the server does not know makes the personal-info screen show the fail string.
		GBHttpHelper.getInstance().accessToken = "stale";
		GBSdkAPI.getInstance().getPersonalInfo();
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(string("gameboss_personal_info_fail"), text(startNext(GamebossLoginActivity.class), "gameboss_text"));
	}

	@Test
	public void formsRefuseBadInput() throws Exception {
		// An empty account stops the form before any request.
		formLogin("", "secret1");
		assertEquals(string("gameboss_please_input_account_or_password"), toast());

		// Bind input is checked mail first, then the password rule ("abc" is under six
		// characters), then the confirmation. "secret1" against the "abc" still in confirm gives
		// the mismatch message.
		GamebossLoginActivity bind = bindGuest("not-a-mail", "abc", "abc");
		assertEquals(string("gameboss_mail_error"), toast());
		type(bind, "gameboss_mail", "ann@mail.test");
		click(bind, "gameboss_register");
		assertEquals(string("gameboss_pwd_error"), toast());
		type(bind, "gameboss_pwd", "secret1");
		click(bind, "gameboss_register");
		assertEquals(string("gameboss_two_pwd_error"), toast());
	}

	@Test
	public void initWithAnEmptyGameCodeIsRefused() throws Exception {
		// A one-slot array lets the anonymous callback hand back its result, since captured locals
		// must be effectively final.
		final Result[] answer = new Result[1];
		GBHttpHelper.getInstance().initRequest(main, "id", "secret", "", new IGBCallback() {
			public void onResponse(Result result) {
				answer[0] = result;
			}

			public void onError(Exception e) {
			}
		});
		settle(() -> answer[0] != null);
		assertEquals(GBConstants.GBCallbackType.INIT, answer[0].getType());
		// An empty game code is refused with code 1 and leaves isInit false.
		assertEquals(1, answer[0].getCode());
		assertEquals(false, GBHttpHelper.getInstance().isInit);
	}
}
