/*
 * Shared Robolectric setup for the SDK tests. Before each test it nulls the SDK's static
 * singletons, clears what the outside libraries recorded and starts a game server. It then builds
 * MainActivity and waits until the HTTP helper has initialised. The helpers step the main looper
 * themselves, so work the SDK posts runs before a test looks: settle polls a condition while
 * background requests answer, unity reads what Unity received, and lastStarted and startNext take
 * the activities the code started. loginAsGuest uses them in turn for a full guest login.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.dorvetra.gameboss.GameBossApi;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorravo.googleplay.IabHelper;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBAppsFlyer;
import com.lorravo.sdk.data.GBMedia113;
import com.lorravo.sdk.payment.GooglePay;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager;
import com.lorravo.sdk.usersystem.welcome.GamebossWelcomeFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the game as the Unity host does, against a fresh game server stand-in, with the SDK's
 * singletons and the outside stand-ins reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/**
	 * Started anew before each test; the tests themselves do not use it.
	 */
	protected GameServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;
	protected GameBossApi api;

	@Before
	public void startGame() throws Exception {
		// Pairs of class name and static field name; each field is nulled so every test builds
		// fresh SDK objects instead of reusing state from the one before.
		String[][] singletons = { { GameBossApi.class.getName(), "instance" }, { GBSdkAPI.class.getName(), "instance" },
				{ GBHttpHelper.class.getName(), "instance" }, { GBMedia113.class.getName(), "instance" },
				{ GBAppsFlyer.class.getName(), "instance" }, { GooglePay.class.getName(), "googlePay" },
				{ PayResult.class.getName(), "instance" }, { GamebossWelcomeFragment.class.getName(), "mFragment" },
				{ FloatWindowManager.class.getName(), "smallWindow" }, { FloatWindowManager.class.getName(), "bigWindow" } };
		for (String[] singleton : singletons) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			// The null target works only for static fields; an instance field here would throw
			// NullPointerException.
			field.set(null, null);
		}
		UnityPlayer.messages.clear();
		AppsFlyerLib.getInstance().events.clear();
		// Billing answers unpaid by default, so only tests that opt in complete a purchase.
		IabHelper.setPaying(false);
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		AccessToken.setCurrentAccessToken(null);
		server = GameServer.start();
		// setup runs create, start and resume, as the Unity host's launch would.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		api = GameBossApi.GetInstance();
		// Both objects get the name, since the API and the activity each send messages to Unity.
		api.SetUnityObjectName("Game");
		main.SetUnityObjectName("Game");
		// Requests made before init completes would run without the helper's state, so no test
		// starts until it is set.
		settle(() -> GBHttpHelper.getInstance().isInit);
		lastStarted(); // the overlay settings that MainActivity asks for at start
	}

	/** Runs the main looper until the condition holds, while background requests answer. */
	protected static void settle(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds. The sleep sits in the update clause, so the first check runs
		// at once and each later one 10 ms apart. Background threads get that time to post their
		// answers.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// Exceptions thrown by the condition propagate instead of being retried.
		fail("timed out");
	}

	/** The last message Unity got for the method, or null. */
	protected static String unity(String method) {
		String last = null;
		for (String[] message : UnityPlayer.messages) {
			// Element 1 is the method name and element 2 the payload. The loop keeps overwriting,
			// so a later message replaces an earlier one for the same method.
			if (message[1].equals(method)) {
				last = message[2];
			}
		}
		return last;
	}

	/** The activity that the code started last; the ones before it are dropped. */
	protected static Intent lastStarted() {
		// Returns null when nothing was started. Clearing the rest means the next call sees only
		// activities started after this one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return intent;
	}

	/** Builds the activity that the code started last, as Android would. */
	protected static <T extends Activity> T startNext(Class<T> type) throws Exception {
		Intent intent = lastStarted();
		// A null intent fails here with NullPointerException rather than an assertion message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the started intent, so the activity reads the extras the SDK put in.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected static View view(Activity activity, String id) {
		// Views are looked up by resource name through ResourceUtil, the same way the SDK finds
		// them.
		return activity.findViewById(ResourceUtil.getId(activity, id));
	}

	protected static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	protected static void click(Activity activity, String id) {
		view(activity, id).performClick();
		// Runs what the click posted, so a toast or a started activity is visible right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Toasts posted to the looper only count once it has run.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(String name) {
		// Reads the string from the app's resources, so assertions follow whatever text they hold.
		return ResourceUtil.getStrByRes(RuntimeEnvironment.getApplication(), name);
	}

	/** Logs in as the device's guest through the account form; returns the welcome it starts. */
	protected Intent loginAsGuest() throws Exception {
		api.Login();
		GamebossLoginActivity login = startNext(GamebossLoginActivity.class);
		// Cleared after the login screen opens, so the wait below sees only this login's
		// LoginResult.
		UnityPlayer.messages.clear();
		click(login, "gameboss_tourist_login");
		// Waits for both the report and the closing screen, because the SDK may send one before
		// the other.
		settle(() -> unity("LoginResult") != null && login.isFinishing());
		// Takes the welcome screen the login started and drops any earlier intents, so later
		// startNext calls see only new ones.
		return lastStarted();
	}
}
