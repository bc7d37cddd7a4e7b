/*
 * Every public request builds its form parameters and hands them to request, which runs post on a
 * new thread, parses the reply as JSON and passes it, or the error, to an Answer on the main
 * thread through mainHandler. The answers write the singleton's public fields, the saved login
 * through ShareFileUtil, toasts and screen changes; the fans and notice fragments read those
 * fields. userParams adds userId and accessToken, which are empty strings until a login answer
 * succeeds, so account, order and server requests made before that send empty ones. Requests run
 * on separate threads, so their answers can come back in any order.
 */
package com.lorravo.http.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.InitResult;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.data.GBMedia113;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.payment.GooglePay;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's client of its game server: form-encoded POSTs off the main thread, JSON answers with a
 * code (0 is success) and a message, handled on the main thread.
 */
public class GBHttpHelper {

	/**
	 * post appends each request path to this base, such as /init or /login.
	 */
	private static final String SERVER_URL = "http://sdk.gameboss.example/api";

	/**
	 * These three values come back to the game as the login type of LoginResult.
	 */
	public static final String LOGIN_TYPE_COMMON = "common";
	public static final String LOGIN_TYPE_TOURIST = "tourist";
	public static final String LOGIN_TYPE_FACEBOOK = "facebook";

	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static GBHttpHelper instance;

	/**
	 * Set only by initRequest's answer: true when code is success, false for any other code; a
	 * request that fails leaves it as it was.
	 */
	public boolean isInit = false;
	/**
	 * This class only ever sets it to true, in a successful login answer.
	 */
	public boolean isLogin = false;
	/**
	 * userId and accessToken come from the last successful login answer and go into every
	 * userParams request as user_id and access_token.
	 */
	public String userId = "";
	/**
	 * Kept from the last initRequest call, set before its request is sent.
	 */
	public String gameCode = "";
	public String accessToken = "";
	//粉丝页链接与公告
	public String fansUrl = "";
	/**
	 * fansUrl and notice hold empty strings until getFansUrl or checkNewsRequest gets an answer
	 * with the key; the fragments read them when they build their views.
	 */
	public String notice = "";

	/**
	 * Bound to the main looper, so every Answer runs on the UI thread and can show toasts and
	 * start activities.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized, so two threads calling at once still get one instance.
	 */
	public static synchronized GBHttpHelper getInstance() {
		if (instance == null) {
			instance = new GBHttpHelper();
		}
		return instance;
	}

	/**
	 * What to do with the server's answer, on the main thread. A network or format error goes to
	 * the callback's onError.
	 */
	private abstract static class Answer {

		/**
		 * May be null; then a failure is only logged.
		 */
		private final IGBCallback callback;

		Answer(IGBCallback callback) {
			this.callback = callback;
		}

		/**
		 * Runs only for a reply that parsed as JSON; a JSONException it throws, such as from
		 * getInt on a missing key, is turned into onFailure by request.
		 */
		abstract void onAnswer(JSONObject json) throws JSONException;

		/**
		 * Anonymous answers may override this to add behaviour; calling super keeps the log line
		 * and the onError call.
		 */
		void onFailure(Exception e) {
			GBLog.w("request failed: " + e);
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

	/**
	 * Starts one thread per call, with no queue or limit; the network work runs there and only the
	 * Answer call goes to the main thread.
	 */
	private void request(final String path, final Map<String, String> params, final Answer answer) {
		new Thread() {
			public void run() {
				JSONObject json = null;
				Exception error = null;
				// Any exception from post or from parsing, such as a timeout, an HTTP error or a
				// reply that is not a JSON object, leaves json null and is kept in error.
				try {
					json = new JSONObject(post(path, params));
				} catch (Exception e) {
					error = e;
				}
				// Final copies are needed because the Runnable reads them.
				final JSONObject answerJson = json;
				final Exception answerError = error;
				mainHandler.post(new Runnable() {
					public void run() {
						try {
							// json is null exactly when an exception was caught, so answerError is
							// then non-null.
							if (answerJson == null) {
								answer.onFailure(answerError);
							} else {
								answer.onAnswer(answerJson);
							}
						} catch (JSONException e) {
							answer.onFailure(e);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Keys go in as they are and values are URL-encoded as UTF-8, a null value becoming empty:
	 * account "a b" and password "x&y" give the body account=a+b&password=x%26y.
	 */
	private static String post(String path, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The '&' goes before each pair but the first.
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
		// Connecting and each read may take up to 15 seconds before a SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// For a status of 400 or more getInputStream throws an IOException, which reaches the
		// Answer's onFailure.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the reply, which stops the loop; each chunk is at most
		// 4096 bytes.
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		// The reply is decoded as UTF-8 only after all of it is read, so a character split across
		// chunks stays whole.
		return text.toString("UTF-8");
	}

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key. LinkedHashMap keeps the argument order in the body, and a repeated key keeps its
	 * first place but the last value.
	 */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Parameters of a request made for the logged-in user.
	 */
	private Map<String, String> userParams(String... keyValues) {
		// user_id and access_token are put last and replace any pair of the same name given by the
		// caller.
		Map<String, String> map = params(keyValues);
		map.put("user_id", userId);
		map.put("access_token", accessToken);
		return map;
	}

	/**
	 * optString gives an empty string when the reply has no message, and the toast is then empty.
	 */
	private static void showMessage(Activity activity, JSONObject json) {
		Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
	}

	public void initRequest(Activity activity, String clientId, String clientSecret, String gameCode,
			final IGBCallback callback) {
		// gameCode is kept even if the request later fails.
		this.gameCode = gameCode;
		request("/init", params("client_id", clientId, "client_secret", clientSecret, "game_code", gameCode),
				new Answer(callback) {
					void onAnswer(JSONObject json) throws JSONException {
						// A reply without an integer code throws here and reaches the callback's
						// onError instead of onResponse.
						int code = json.getInt("code");
						isInit = code == GBConstants.RESPONSE_SUCCESS;
						String status = isInit ? GBConstants.GBString.STATUS_SUCCESS : GBConstants.GBString.STATUS_FAIL;
						if (callback != null) {
							// The game receives the server's code and message in both cases;
							// status tells success from failure.
							callback.onResponse(new InitResult(status, code, json.optString("message")));
						}
					}
				});
	}

	/**
	 * No callback is given, so a failure is only logged and fansUrl keeps its old value.
	 */
	public void getFansUrl() {
		request("/fans", params(), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				// getString throws when url is missing, and fansUrl is then left unchanged.
				fansUrl = json.getString("url");
			}
		});
	}

	/**
	 * Like getFansUrl, but fills notice from the notice key.
	 */
	public void checkNewsRequest() {
		request("/news", params(), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				notice = json.getString("notice");
			}
		});
	}

	public void commonLoginRequest(Activity activity, String account, String password, IGBCallback callback) {
		// The password is saved as pwd after a successful login.
		login(activity, "/login", params("account", account, "password", password), LOGIN_TYPE_COMMON,
				params("pwd", password), callback);
	}

	public void touristInRequest(Activity activity, IGBCallback callback) {
		// ANDROID_ID serves as the guest's device_id.
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// For a guest the saved pwd is a fixed marker rather than a password.
		login(activity, "/tourist", params("device_id", deviceId), LOGIN_TYPE_TOURIST,
				params("pwd", "is_tourist_login"), callback);
	}

	public void facebookLoginRequest(Activity activity, String fbId, String fbName, IGBCallback callback) {
		// Facebook logins save facebook_login set to 1 with the id and name.
		login(activity, "/facebook", params("fb_id", fbId, "fb_name", fbName), LOGIN_TYPE_FACEBOOK,
				params("facebook_login", "1", "fb_id", fbId, "fb_name", fbName), callback);
	}

	/**
	 * On success the login is saved (the server's user name and the given values), the game gets a
	 * LOGIN result and the welcome screen replaces the login screen. A refusal shows the server's
	 * message, forgets the saved login and shows the account form again in the login screen.
	 */
	private void login(final Activity activity, String path, Map<String, String> params, final String loginType,
			final Map<String, String> saved, final IGBCallback callback) {
		request(path, params, new Answer(callback) {
			void onAnswer(JSONObject json) throws JSONException {
				// Any code other than success counts as a refusal; the cast below needs activity
				// to be a FragmentActivity whose layout has gameboss_details.
				if (json.getInt("code") != GBConstants.RESPONSE_SUCCESS) {
					showMessage(activity, json);
					ShareFileUtil.cleanValue(activity);
					((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
							.replace(ResourceUtil.getId(activity, "gameboss_details"), CommonLoginFragment.getInstance())
							.commitAllowingStateLoss();
					return;
				}
				// A missing user_id or access_token throws before any field changes; a missing
				// user_name throws after userId, accessToken and isLogin are set but before
				// anything is saved. Either way the callback gets onError.
				userId = json.getString("user_id");
				accessToken = json.getString("access_token");
				isLogin = true;
				String userName = json.getString("user_name");
				ShareFileUtil.cleanValue(activity);
				ShareFileUtil.setString(activity, "user_name", userName);
				// saved holds the values of this login type: pwd for an account or guest login,
				// facebook_login with id and name for Facebook.
				for (Map.Entry<String, String> entry : saved.entrySet()) {
					ShareFileUtil.setString(activity, entry.getKey(), entry.getValue());
				}
				if (callback != null) {
					// The game hears of the login before the welcome screen starts.
					callback.onResponse(new LoginResult(GBConstants.GBString.STATUS_SUCCESS, userId, loginType));
				}
				Intent intent = new Intent(activity, GamebossLoginActivity.class);
				intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.WELCOME_FRAGMENT);
				intent.putExtra("user_name", userName);
				activity.startActivity(intent);
				// The login screen closes once the welcome screen has been asked for.
				activity.finish();
			}
		});
	}

	/**
	 * Turns the logged-in guest into an e-mail account, which becomes the saved login.
	 */
	public void bindAccountRequest(final Activity activity, final String mail, final String password,
			IGBCallback callback) {
		// userParams adds the guest's user_id and access_token.
		request("/bind", userParams("mail", mail, "password", password), new Answer(callback) {
			void onAnswer(JSONObject json) throws JSONException {
				if (json.getInt("code") != GBConstants.RESPONSE_SUCCESS) {
					showMessage(activity, json);
					return;
				}
				// Only after success is the saved login replaced by the mail and password.
				ShareFileUtil.setString(activity, "user_name", mail);
				ShareFileUtil.setString(activity, "pwd", password);
				CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_bind_success"));
				activity.finish();
			}
		});
	}

	/**
	 * No callback is passed, so a failure is only logged.
	 */
	public void updatePasswordRequest(final Activity activity, String oldPassword, final String newPassword) {
		request("/password", userParams("old_password", oldPassword, "new_password", newPassword), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				if (json.getInt("code") != GBConstants.RESPONSE_SUCCESS) {
					showMessage(activity, json);
					return;
				}
				// The saved pwd changes only once the server answered with success.
				ShareFileUtil.setString(activity, "pwd", newPassword);
				CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_update_password_success"));
				activity.finish();
			}
		});
	}

	public void PersonalInfoRequest(final Activity activity) {
		request("/personal_info", userParams(), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				if (json.getInt("code") != GBConstants.RESPONSE_SUCCESS) {
					// A refusal is turned into an IOException with the server's message, so a
					// refusal and a network failure both end on the fail screen.
					onFailure(new IOException(json.optString("message")));
					return;
				}
				Intent intent = loginScreen(GBConstants.PERSONALINFO);
				String[] keys = { "Uid", "AccID", "AccName", "AccBirthday", "AccEmail", "AccIDNo", "AccPhone" };
				for (String key : keys) {
					// A missing key makes getString throw; request turns that into onFailure,
					// which opens the fail screen instead.
					intent.putExtra(key, json.getString(key));
				}
				activity.startActivity(intent);
			}

			// callback is null here, so super only logs.
			void onFailure(Exception e) {
				super.onFailure(e);
				activity.startActivity(loginScreen(GBConstants.PERSONALINFOFAIL));
			}

			// Both outcomes open GamebossLoginActivity; only the LOGIN_KEY extra differs.
			private Intent loginScreen(String loginKey) {
				Intent intent = new Intent(activity, GamebossLoginActivity.class);
				intent.putExtra(GBConstants.LOGIN_KEY, loginKey);
				return intent;
			}
		});
	}

	/**
	 * Asks for an order of the logged-in user; PayResult holds the server's order id or refusal.
	 */
	public void getGooglePlayOrderIdRequest(Bundle bundle, final IGBCallback callback) {
		// amount comes from the bundle as an int, 0 when absent, and is sent as text; the other
		// values are strings from the keys sku, serverId and orderNumber.
		Map<String, String> params = userParams("amount", String.valueOf(bundle.getInt("amount")),
				"sku", bundle.getString("sku"), "server_id", bundle.getString("serverId"),
				"order_number", bundle.getString("orderNumber"));
		request("/order", params, new Answer(callback) {
			void onAnswer(JSONObject json) throws JSONException {
				// The shared PayResult is overwritten, and fields this answer does not set keep
				// values from earlier payments.
				PayResult payResult = PayResult.getInStance();
				int code = json.getInt("code");
				payResult.setType(GBConstants.GBCallbackType.PAY);
				payResult.setCode(code);
				payResult.setMessage(json.optString("message"));
				payResult.setStatus(code == GBConstants.RESPONSE_SUCCESS ? GBConstants.GBString.STATUS_SUCCESS : "fail");
				// optString gives an empty string when the reply has no order_id, and
				// verifyOrderRequest later sends that value.
				payResult.setGamebossOrderId(json.optString("order_id"));
				// callback is called here without a null check, so it must not be null.
				callback.onResponse(payResult);
			}
		});
	}

	/**
	 * Sends the purchase that GooglePay keeps, with the server's order id, for the server to check.
	 */
	public void verifyOrderRequest(final IGBCallback callback) {
		GooglePay googlePay = GooglePay.getInStance();
		// Reads the order id stored by getGooglePlayOrderIdRequest's answer and the purchase
		// values kept in GooglePay, so both have to be set before this runs.
		Map<String, String> params = userParams("order_id", PayResult.getInStance().getGamebossOrderId(),
				"google_order_id", googlePay.google_orderId, "purchase_token", googlePay.purchaseToken,
				"purchase_time", googlePay.purchaseTime, "purchase_state", googlePay.purchaseState);
		request("/verify", params, new Answer(callback) {
			void onAnswer(JSONObject json) throws JSONException {
				int code = json.getInt("code");
				String status = code == GBConstants.RESPONSE_SUCCESS ? GBConstants.GBString.STATUS_SUCCESS
						: GBConstants.GBString.STATUS_FAIL;
				// The game gets a VERIFY result with the server's code and message.
				callback.onResponse(new Result(status, code, json.optString("message"), GBConstants.GBCallbackType.VERIFY));
			}
		});
	}

	/**
	 * The answer is only logged, and so is a failure, since there is no callback.
	 */
	public void pushServerIdRequest(String serverId) {
		request("/server", userParams("server_id", serverId), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				GBLog.i("push server id: " + json.getInt("code") + " " + json.optString("message"));
			}
		});
	}

	/**
	 * Fetches the Media113 action list, action key to action id.
	 */
	public void getMedia113Request(final GBMedia113 media113) {
		request("/media113", params(), new Answer(null) {
			void onAnswer(JSONObject json) throws JSONException {
				// A reply without an actions object throws here, and the action map of media113 is
				// left as it was.
				JSONObject actions = json.getJSONObject("actions");
				Map<String, String> actionMap = new HashMap<String, String>();
				for (Iterator<String> keys = actions.keys(); keys.hasNext();) {
					String key = keys.next();
					// getString gives each value as text, also for numbers.
					actionMap.put(key, actions.getString(key));
				}
				// A new map is passed each time, replacing the whole action list.
				media113.setActionMap(actionMap);
			}
		});
	}
}
