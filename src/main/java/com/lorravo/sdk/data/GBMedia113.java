/*
 * Bridges game code to OnlineActionSDK, reporting named actions and answering each through an
 * IGBCallback with a Result of type MEDIA_113. getInstance stores the first Activity. init reads
 * MEDIA_113_KEY from manifest meta-data, initializes the SDK and passes this instance to
 * GBHttpHelper.getMedia113Request. pushAction maps the caller's key to an action id through
 * actionMap, set by setActionMap, and answers with SUCCESS, INIT_ERROR, CODE_ERROR or
 * ACTION_ERROR.
 */
package com.lorravo.sdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.log.GBLog;

import java.util.Map;

import tw.net.drateria.assistant113.action.sdk.OnlineActionListener;
import tw.net.drateria.assistant113.action.sdk.OnlineActionSDK;

public class GBMedia113 {

	private static Activity activity;
	private static GBMedia113 instance;

	/**
	 * Set true only after init gets through the SDK initialization and the request without a
	 * NameNotFoundException; any other exception leaves the flag unchanged and propagates out of
	 * init.
	 */
	private boolean isInit = false;

	private Map<String, String> actionMap;

	/**
	 * These codes go into Result: 0 success, 1 not initialized, 2 missing or bad configuration, 3
	 * failure reported by the SDK.
	 */
	public static final int SUCCESS = 0;

	public static final int INIT_ERROR = 1;

	public static final int CODE_ERROR = 2;

	public static final int ACTION_ERROR = 3;

	public static synchronized GBMedia113 getInstance(Activity activity) {
		if (instance == null) {
			instance = new GBMedia113();
			GBMedia113.activity = activity;
		}
		return instance;
	}

	/**
	 * 手动设置配置列表
	 * 
	 * @param map
	 */
	public void setActionMap(Map<String, String> map) {
		actionMap = map;
	}

	public void init() {

		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			final String media_113_key = appInfo.metaData.getString("MEDIA_113_KEY");
			OnlineActionSDK.initialize(activity.getApplicationContext(), media_113_key);
			// Passes the static instance, which is this object when init is called on the
			// singleton.
			GBHttpHelper.getInstance().getMedia113Request(instance);
			isInit = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isInit = false;
		}
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * A call before init answers INIT_ERROR with status cp_error. With no map, or when the lookup
	 * or SDK call throws, it answers CODE_ERROR with config_error. Otherwise the answer comes
	 * later through Media113ActionWatcher.
	 */
	public void pushAction(String actionKey, IGBCallback mCallback) {
		if (isInit) {
			if (actionMap != null) {
				try {
					String action_id = actionMap.get(actionKey);
					OnlineActionSDK.action(action_id, new Media113ActionWatcher(actionKey, mCallback));
				} catch (Exception e) {
					int code = CODE_ERROR;
					String status = "config_error";
					String errormsg = "action id error";
					mCallback.onResponse(new Result(status, code, errormsg, GBConstants.GBCallbackType.MEDIA_113));
					e.printStackTrace();
				}
			} else {
				new NullPointerException("can not get action list ,please check").printStackTrace();
				int code = CODE_ERROR;
				String status = "config_error";
				String errormsg = "action id error";
				mCallback.onResponse(new Result(status, code, errormsg, GBConstants.GBCallbackType.MEDIA_113));
			}
		} else {
			GBLog.d("you has not choose media113");
			int code = INIT_ERROR;
			String status = "cp_error";
			String errormsg = "you are not init media 113";
			mCallback.onResponse(new Result(status, code, errormsg, GBConstants.GBCallbackType.MEDIA_113));
			return;
		}
	}

	/**
	 * Carries the caller's key and callback so that the SDK's later answer is reported against the
	 * key that was requested.
	 */
	private class Media113ActionWatcher extends OnlineActionListener {

		private final String actionKey;
		private final IGBCallback callback;

		public Media113ActionWatcher(String actionKey, IGBCallback mCallback) {
			this.actionKey = actionKey;
			this.callback = mCallback;
		}

		@Override
		public void onSuccess(String actionID) {
			String msg = "media action success actionKey: " + this.actionKey + "|actionID: " + actionID;
			GBLog.d(msg);
			int code = SUCCESS;
			String status = "success";
			callback.onResponse(new Result(status, code, msg, GBConstants.GBCallbackType.MEDIA_113));
		}

		@Override
		public void onFailure(String actionID, int code) {
			String msg = "media action failure actionKey: " + actionKey + "|actionID: " + actionID;
			GBLog.w(msg);
			// The SDK's own failure code is replaced by ACTION_ERROR and is not logged, so callers
			// always see 3 on this path.
			code = ACTION_ERROR;
			String status = "config_error";
			callback.onResponse(new Result(status, code, msg, GBConstants.GBCallbackType.MEDIA_113));
		}

	}
}
