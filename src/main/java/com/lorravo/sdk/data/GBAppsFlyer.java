/*
 * Wraps the AppsFlyer SDK as a process-wide singleton that reports login, purchase, role creation,
 * game entry, level-up and exit events. getIntance stores the first Activity. init reads the
 * APPSFLYER_KEY manifest meta-data and starts tracking in a UI-thread runnable, which is the only
 * place appsFlyerLib is set, so every reporting method does nothing until that runnable has run.
 * onResume and onPause register and unregister a conversion listener that only logs attribution
 * data. The login and enter-game reports refresh userid from GBHttpHelper, and the role-creation
 * and level-up reports reuse it.
 */
package com.lorravo.sdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.log.GBLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Appflyer活动统计
 */
public class GBAppsFlyer {

	public static final String LOG_TAG = "GBStatisticsAppsFlyer";
	/**
	 * Created once and shared by every caller in the process.
	 */
	private static GBAppsFlyer instance;
	/**
	 * Held statically, so every event is tracked against the Activity given to the first
	 * getIntance call.
	 */
	private static Activity activity;
	private AppsFlyerLib appsFlyerLib;

	/**
	 * Stays empty until doTjLogin or doEnterGame runs while tracking is started.
	 */
	public String userid = "";

	private GBAppsFlyer() {

	}

	/**
	 * Only the first call creates the instance and stores its Activity; later calls return the
	 * same object and ignore their argument.
	 */
	public synchronized static GBAppsFlyer getIntance(Activity context) {
		if (instance == null) {
			instance = new GBAppsFlyer();
			activity = context;
		}
		return instance;
	}

	/**
	 * If metaData is absent or the package lookup throws, the exception is printed and
	 * appsFlyerLib stays null, which turns every later report into a no-op.
	 */
	public void init() {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			final String appsFlyerKey = appInfo.metaData.getString("APPSFLYER_KEY");
			// runOnUiThread posts the runnable when init is called off the UI thread, so a report
			// made right after init from another thread can still find appsFlyerLib null and be
			// dropped.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					appsFlyerLib = AppsFlyerLib.getInstance();
					appsFlyerLib.startTracking(activity.getApplication(), appsFlyerKey);

				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Skipped when tracking has not started; the callbacks below only write conversion and
	 * attribution data to the log and the debug queue.
	 */
	private void afRegisterConversionListener() {
		if (appsFlyerLib != null) {
			appsFlyerLib.registerConversionListener(activity, new AppsFlyerConversionListener() {
				@Override
				public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
					DebugLogQueue.getInstance().push("\nGot conversion data from server");

					for (String attrName : conversionData.keySet()) {
						Log.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
					}
				}

				@Override
				public void onInstallConversionFailure(String errorMessage) {
					Log.d(LOG_TAG, "error getting conversion data: " + errorMessage);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {

					printMap(attributionData);
				}

				/** Map 打印方法 */
				private void printMap(Map<String, String> map) {
					for (String key : map.keySet()) {

						Log.d(LOG_TAG, key + "=" + map.get(key));
					}
				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
				}
			});
		}
	}

	/**
	 * Registers a new listener on each resume, and onPause unregisters it, so the two calls should
	 * come in pairs.
	 */
	public void onResume() {
		afRegisterConversionListener();

	}

	public void onPause() {

		if (appsFlyerLib != null) {
			appsFlyerLib.unregisterConversionListener();
		}

	}

	public void doTjLogin(GBStatisticsParames mStatisticsData) {
		if (appsFlyerLib != null) {

			String loginType = mStatisticsData.getLoginType();
			this.userid = GBHttpHelper.getInstance().userId;
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_customer_user_id", this.userid);
			eventValue.put("af_content_type", loginType);
			appsFlyerLib.trackEvent(activity, AFInAppEventType.LOGIN, eventValue);

		}

	}

	/**
	 * Currency and payment type fall back to "TWD" and "GooglePay" when the params hold null; for
	 * example an amount of 150 with no currency is sent as af_revenue 150 and af_currency TWD.
	 */
	public void doTjPay(GBStatisticsParames mStatisticsData) {
		if (appsFlyerLib != null) {
			GBLog.i(mStatisticsData.toString());

			String orderId = mStatisticsData.getPayOrderNumber();
			int amt = mStatisticsData.getPayAmount();
			String currencytype = "TWD";
			String paymentType = "GooglePay";
			if (mStatisticsData.getCurrencyType() != null) {
				currencytype = mStatisticsData.getCurrencyType();
			}
			if (mStatisticsData.getPaymentType() != null) {
				paymentType = mStatisticsData.getPaymentType();
			}
			Map<String, Object> eventValues = new HashMap<String, Object>();
			eventValues.put("af_content_id", orderId);
			eventValues.put("af_content_type", paymentType);
			eventValues.put("af_revenue", amt);
			eventValues.put("af_currency", currencytype);
			Log.d("doTjPay", "event name af_purchase |orderId: " + orderId + " is send to appsflyer finish");
			// Logs each key and value before sending; HashMap iteration order is unspecified.
			Iterator iterator = eventValues.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Log.d("fore doTjPay", "key: " + entry.getKey() + " |value: " + entry.getValue());
			}
			appsFlyerLib.trackEvent(activity, AFInAppEventType.PURCHASE, eventValues);

		}
	}

	/**
	 * Uses the userid captured by the last login or enter-game report rather than reading
	 * GBHttpHelper again, so it is empty if neither has run.
	 */
	public void doTjCreateRole(GBStatisticsParames mStatisticsData) {
		if (appsFlyerLib != null) {

			String roleName = mStatisticsData.getRoleName();
			String roleId = mStatisticsData.getRoleId();
			String serverId = mStatisticsData.getServerId();

			Map<String, Object> eventValue = new HashMap<String, Object>();

			eventValue.put("af_customer_user_id", this.userid);
			eventValue.put("af_content_id", serverId);
			eventValue.put("af_role_name", roleName);
			eventValue.put("af_role_id", roleId);
			appsFlyerLib.trackEvent(activity, "af_creat_role", eventValue);

		}

	}

	public void doEnterGame(GBStatisticsParames mStatisticsData) {
		if (appsFlyerLib != null) {
			// Refreshes userid here too, so a role that enters the game without a login report is
			// still sent with the current user id.
			this.userid = GBHttpHelper.getInstance().userId;
			String roleName = mStatisticsData.getRoleName();
			String roleId = mStatisticsData.getRoleId();
			String serverId = mStatisticsData.getServerId();
			String roleLevel = mStatisticsData.getRoleLevel();
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_customer_user_id", this.userid);
			eventValue.put("af_level", roleLevel);
			eventValue.put("af_content_id", serverId);
			eventValue.put("af_role_name", roleName);
			eventValue.put("af_role_id", roleId);
			appsFlyerLib.trackEvent(activity, "af_content_view", eventValue);

		}

	}

	public void doTjExitGame() {
		if (appsFlyerLib != null) {

			// Sends the exit event with no values map.
			appsFlyerLib.trackEvent(activity, "af_exit_game", null);
		}

	}

	/**
	 * Like doTjCreateRole, it sends the cached userid instead of reading it again.
	 */
	public void doTjUpgrade(GBStatisticsParames mStatisticsData) {
		if (appsFlyerLib != null) {
			String serverId = mStatisticsData.getServerId();
			String roleLevel = mStatisticsData.getRoleLevel();
			String roleName = mStatisticsData.getRoleName();
			String roleId = mStatisticsData.getRoleId();

			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_content_id", serverId);
			eventValue.put("af_customer_user_id", this.userid);
			eventValue.put("af_level", roleLevel);
			eventValue.put("af_role_name", roleName);
			eventValue.put("af_role_id", roleId);
			appsFlyerLib.trackEvent(activity, "af_update", eventValue);

		}
	}

}
