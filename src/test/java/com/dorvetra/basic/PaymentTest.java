/*
 * Drives the SDK's payment flows end to end on Robolectric. Each test logs in as a guest and asks
 * GameBossApi to pay for one fixed product. It works the pay screen by resource name and reads the
 * outcome from the last PayResult message sent to Unity, from toasts and from activities that
 * finish. Google billing answers unpaid unless a test calls IabHelper.setPaying(true).
 * payWithGoogle needs the screen that openPay returns, so openPay runs first.
 */
package com.dorvetra.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorravo.googleplay.IabHelper;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.payment.GamebossMycardActivity;
import com.lorravo.sdk.payment.GamebossPayActivity;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class PaymentTest extends SdkTestBase {

	/**
	 * Lenient JSON with single quotes and unquoted keys, which org.json accepts. The 300 price is
	 * what the amount label, the AppsFlyer revenue and the product name checks below rely on.
	 */
	private static final String PRODUCT = "{productPrice:'300', serverId:'S1', userName:'Hero', userLevel:'10',"
			+ " skuId:'gem_300', productName:'300 gems', blackHouse_OrderNumber:'CP-1', productDesc:'gems'}";

	/** Logs in, asks to pay for the product and returns the pay screen, once billing is set up. */
	private GamebossPayActivity openPay() throws Exception {
		loginAsGuest();
		api.Pay(PRODUCT);
		// Peeks without removing, so startNext can still take the same intent.
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		GamebossPayActivity pay = startNext(GamebossPayActivity.class);
		// The pay screen shows a dialog while billing sets up; waiting until the latest dialog is
		// no longer showing means setup has answered.
		settle(() -> !ShadowDialog.getLatestDialog().isShowing());
		return pay;
	}

	private JSONObject payWithGoogle(GamebossPayActivity pay) throws Exception {
		click(pay, "gameboss_google_pay");
		click(pay, "gameboss_pay");
		// Waits for the SDK's Unity report, not for the screen, because the result arrives after
		// any background request has answered.
		settle(() -> unity("PayResult") != null);
		return new JSONObject(unity("PayResult"));
	}

	@Test
	public void payNeedsALogin() throws Exception {
		api.Pay(PRODUCT);
		assertEquals(string("gameboss_login_first"), toast());
	}

	@Test
	public void unpaidPurchaseFailsAndCloses() throws Exception {
		GamebossPayActivity pay = openPay();
		assertEquals("300TWD", ((TextView) view(pay, "gameboss_amount")).getText().toString());
		assertEquals("300 gems", ((TextView) view(pay, "gameboss_product_name")).getText().toString());
		// Pressing pay before choosing a way of paying must only toast, not report a result.
		click(pay, "gameboss_pay");
		assertEquals(string("gameboss_select_payway"), toast());

		// With paying left false by SdkTestBase, IabHelper answers the purchase flow with a
		// user-cancelled result and no purchase, so the SDK reports fail and closes the screen.
		assertEquals("fail", payWithGoogle(pay).getString("status"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void closeCancels() throws Exception {
		GamebossPayActivity pay = openPay();
		click(pay, "gameboss_close");
		assertEquals("cancel", new JSONObject(unity("PayResult")).getString("status"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndCounted() throws Exception {
		// Set before openPay, so the purchase flow succeeds; setPaying also empties the owned
		// purchases, and consumeAsync succeeds only for the sku this purchase adds.
		IabHelper.setPaying(true);
		JSONObject result = payWithGoogle(openPay());
		assertEquals("success", result.getString("status"));
		String orderId = PayResult.getInStance().getGamebossOrderId();
		assertTrue(orderId.startsWith("GB"));
		assertTrue(result.getString("result"), result.getString("result").contains("gamebossOrderId=" + orderId));

		// TjPay reports the purchase just made to AppsFlyer.
		api.TjPay();
		// trackEvent appends, so the last element is the event TjPay sent.
		AppsFlyerLib.Event event = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
		assertEquals("af_purchase", event.name);
		Map<String, Object> values = event.values;
		assertEquals(orderId, values.get("af_content_id"));
		// assertEquals(Object, Object) boxes 300 to an Integer, so a String "300" or a Long value
		// would fail here.
		assertEquals(300, values.get("af_revenue"));

		final Result[] again = new Result[1];
		GBSdkAPI.getInstance().verifyOrder(new IGBCallback() {
			public void onResponse(Result r) {
				again[0] = r;
			}

			public void onError(Exception e) {
			}
		});
		settle(() -> again[0] != null);
		// A second verification of the already verified and consumed order must answer with code
		// 6.
		assertEquals(6, again[0].getCode());
	}

	@Test
	public void missingPlayServicesCloseThePayScreen() throws Exception {
		// Set before login, so the pay screen finds Play services missing when it starts;
		// SERVICE_MISSING counts as user-recoverable, and the test expects a dialog whose cancel
		// ends the screen.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
		loginAsGuest();
		api.Pay(PRODUCT);
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		GamebossPayActivity pay = startNext(GamebossPayActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.cancel();
		// Runs the cancel listener the dialog posted, before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void refusedOrderIsReported() throws Exception {
		loginAsGuest();
		// Overwrites the token that login set, so the order request goes out with a different
		// token; the test expects the order failure toast and a fail report.
		GBHttpHelper.getInstance().accessToken = "stale";
		api.Pay(PRODUCT);
		settle(() -> unity("PayResult") != null);
		assertEquals(string("gameboss_get_heima_oriderid_fail"), toast());
		assertEquals("fail", new JSONObject(unity("PayResult")).getString("status"));
	}

	@Test
	public void refusedVerificationIsReported() throws Exception {
		IabHelper.setPaying(true);
		GamebossPayActivity pay = openPay();
		// Changed after openPay, so billing and the order succeed and only the later verification
		// carries the wrong token.
		GBHttpHelper.getInstance().accessToken = "stale";
		JSONObject result = payWithGoogle(pay);
		assertEquals("recharge verify fail", result.getString("message"));
		assertEquals(string("gameboss_google_xiaohao_fail"), toast());
	}

	/** Keeps the form body that the MyCard page posts. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static, so the test can read it after the activity has posted; each post replaces it.
		 */
		static byte[] body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Does not call through, so no page loads; only the body is kept.
			body = postData;
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void mycardPostsThePlayerOrRefuses() throws Exception {
		// Built before any login or EnterGame, so the SDK lacks its parameters, toasts an error
		// and finishes.
		GamebossMycardActivity refused = Robolectric.buildActivity(GamebossMycardActivity.class).setup().get();
		assertEquals(string("gb_mycard_pay_parames_error"), toast());
		assertTrue(refused.isFinishing());

		loginAsGuest();
		// An accented letter and an ampersand in the role name test that the posted body survives
		// encoding: if it did not, readForm would not give back the exact name.
		api.EnterGame("{roleName:'H\u00e9ro & Co', roleId:'7', roleLevel:'10', serverId:'S1'}");
		GamebossMycardActivity mycard = Robolectric.buildActivity(GamebossMycardActivity.class).setup().get();
		assertFalse(mycard.isFinishing());
		// The SDK logs the unencoded parameters under GBLog.TAG, and this exact line must be among
		// them.
		String posted = "userId=" + GBHttpHelper.getInstance().userId + "&gameCode=YOUR_GAME_CODE&serverId=S1&roleName=H\u00e9ro & Co";
		assertTrue(ShadowLog.getLogsForTag(GBLog.TAG).stream().anyMatch(log -> log.msg.equals(posted)));
		Map<String, String> form = GameServer.readForm(new ByteArrayInputStream(PostingWebView.body));
		assertEquals("H\u00e9ro & Co", form.get("roleName"));
		assertEquals(GBHttpHelper.getInstance().accessToken, form.get("access_token"));
		// Leaving the MyCard page with back must report cancel to Unity.
		mycard.onBackPressed();
		assertEquals("cancel", new JSONObject(unity("PayResult")).getString("status"));
	}
}
