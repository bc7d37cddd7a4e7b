/*
 * A lazily created singleton that the game calls into. init stores the host activity, sets up the
 * shared GBHttpHelper with the callback current at that moment, fetches the fans link and news,
 * starts AppsFlyer and Media113, and asks for floating-window permission if it is missing. login
 * and pay check the helper's isInit and isLogin flags before they open activities, and pay first
 * requests an order id and opens the payment screen only once that succeeds. Register the callback
 * before init, and call init with a non-null activity before the other methods, which use
 * httpHelper, gbAppsFlyer or mActivity directly.
 */
package com.lorravo.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.data.GBAppsFlyer;
import com.lorravo.sdk.data.GBMedia113;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.lorravo.sdk.inmobi.GBInMobi;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.payment.GamebossPayActivity;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.PermissionFloatWindowUtils;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

public class GBSdkAPI implements IGBSdkAPICore {
    
	private static GBSdkAPI instance;
	private Activity mActivity;
	/**
	 * The game's listener; init passes its current value to the HTTP helper, so the helper gets
	 * whatever is set at the moment init runs.
	 */
	private IGBCallback mCallback;
	private GBHttpHelper httpHelper;
	//appsflyer
	private GBAppsFlyer gbAppsFlyer;
	//media113相关
	private GBMedia113 gbMedia113;
	//记录当前角色名
	public String roleName;
	public String serverId;

	private GBSdkAPI() {
		
	}

	/**
	 * It is synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static GBSdkAPI getInstance() {
		if (instance == null) {
			instance = new GBSdkAPI();
		}
		return instance;
	}
	
	@Override
	public void registeredCallback(IGBCallback callback){
		 this.mCallback = callback;
	}
	
	@Override
	public void unregisteredCallback(IGBCallback callback){
		 // The argument is ignored: whichever callback is registered gets cleared.
		 this.mCallback = null;
	}
	
	@Override
	public void init(Activity activity,String clientId, String clientSecret, String gameCode){
		GBLog.i("invoke:init");
		this.mActivity = activity;
		// With a null activity init does nothing, httpHelper stays null, and login, pay and logout
		// then do nothing because they test mActivity first.
		if(this.mActivity != null){
			httpHelper = GBHttpHelper.getInstance();
			httpHelper.initRequest(this.mActivity, clientId, clientSecret, gameCode, this.mCallback);
			//获取粉丝链接
			httpHelper.getFansUrl();
			//检测新闻
			httpHelper.checkNewsRequest();
			//appsFlyer
			gbAppsFlyer = GBAppsFlyer.getIntance(this.mActivity);
			gbAppsFlyer.init();
			gbMedia113 = GBMedia113.getInstance(this.mActivity);
			gbMedia113.init();
			final PermissionFloatWindowUtils utils = PermissionFloatWindowUtils.getInstance();
			boolean hasPermission = utils.checkCanShowFloatWindow(this.mActivity);
			// The dialog can't be dismissed by back or an outside touch, so the user must choose;
			// the negative button only closes it.
			if(!hasPermission){
				AlertDialog alertDialog = new AlertDialog.Builder(this.mActivity)
						.setMessage(ResourceUtil.getStrByRes(this.mActivity,"gameboss_dialog_alert_window_please_open"))
						.setPositiveButton(ResourceUtil.getStrByRes(this.mActivity, "gameboss_dialog_alert_window_to_grant"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										utils.grantShowFloatWindowPermission(GBSdkAPI.this.mActivity);
									}
								})
						.setNegativeButton(ResourceUtil.getStrByRes(this.mActivity,"gameboss_dialog_alert_window_do_self"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setCancelable(false)
						.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		}
	}

	public void initWithInMobi(Activity activity, String clientId, String clientSecret, String gameCode,String inMobiId){
		this.init(activity,clientId,clientSecret,gameCode);
		// InMobi is started only for a non-empty id: null or "" skips it after the normal init.
		if(inMobiId != null && inMobiId.length() > 0){
			GBInMobi.getInstace().init(activity,inMobiId);
		}
	}

	@Override
	public void login() {
		GBLog.i("invoke:login");
		if(this.mActivity != null){
			// isInit is set on the shared helper, so calling login before init has finished shows
			// a toast instead.
			if(!httpHelper.isInit){
				CustomerToast.showToast(this.mActivity, ResourceUtil.getStringId(this.mActivity, "gb_not_init"));
			}else{
				//未登录
				Intent intent = new Intent();
				intent.setClass(this.mActivity, GamebossLoginActivity.class);
				intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.COMMON_LOGIN);
				this.mActivity.startActivity(intent);
			}
		}
	}
	
	public IGBCallback getCallback() {
		return mCallback;
	}
	
	public void logout() {
		GBLog.i("invoke:logout");
		if(this.mActivity != null){
            if(httpHelper != null){
				// Clearing the flag blocks pay and stops onResume from restoring the float view
				// until the user logs in again.
				httpHelper.isLogin = false;
			}
			ShareFileUtil.cleanValue(mActivity);
			Result result = new Result();
			result.setMessage("logout success");
			result.setStatus(GBConstants.GBString.STATUS_SUCCESS);
			result.setType(GBConstants.GBCallbackType.LOGOUT);
			result.setCode(GBConstants.RESPONSE_SUCCESS);
			// Without a registered callback the result is not forwarded.
			if (getCallback() != null) {
				getCallback().onResponse(result);
			}
		}

	}

	@Override
	public void pay(final Bundle bundle) {
		GBLog.i("invoke:pay");
		if(this.mActivity != null){
			// pay needs a logged-in user, which it reads from the helper's isLogin flag.
			if(!httpHelper.isLogin){
				CustomerToast.showToast(this.mActivity, ResourceUtil.getStringId(this.mActivity,"gameboss_login_first"));
			}else{
				IGBCallback call = new IGBCallback() {
					@Override
					public void onResponse(Result result) {
						// The result is read from the shared PayResult instance, not from the
						// result argument.
						PayResult payResult = PayResult.getInStance();
						if(payResult.getCode() == GBConstants.RESPONSE_SUCCESS){
							Intent intent = new Intent();
							// The order id is added to the caller's own bundle, and all its extras
							// then go on to GamebossPayActivity.
							bundle.putString("gameboss_orderId",payResult.getGamebossOrderId());
							intent.putExtras(bundle);
							intent.setClass(mActivity,GamebossPayActivity.class);
							mActivity.startActivity(intent);
						}else{
							CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,"gameboss_get_heima_oriderid_fail"));
							// On failure the game's callback gets the PayResult tagged PAY;
							// onError below only shows a toast and does not notify the game.
							payResult.setType(GBConstants.GBCallbackType.PAY);
							mCallback.onResponse(payResult);
						}
					}
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,"gameboss_get_heima_oriderid_fail"));

					}
				};
				httpHelper.getGooglePlayOrderIdRequest(bundle, call);
			}
		}
	}
	
	public void verifyOrder(IGBCallback callback) {
		httpHelper.verifyOrderRequest(callback);
	}

	public void readNotice(){
		Intent intent = new Intent(mActivity,GamebossLoginActivity.class);
		intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.READNOTICE);
		mActivity.startActivity(intent);
	}

	public void getPersonalInfo(){
		httpHelper.PersonalInfoRequest(mActivity);
	}

	public void updatePassword(){
		Intent intent = new Intent(mActivity,GamebossLoginActivity.class);
		intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.UPDATEPASSWORD);
		mActivity.startActivity(intent);
	}

	/**
	 * This returns false until init has created the helper.
	 */
	public boolean isLogin(){
		if(httpHelper != null){
			return httpHelper.isLogin;
		}else{
			return false;
		}
	}

	@Override
	public void onPause() {
		if(this.mActivity != null){
			// The order is Facebook app events off, AppsFlyer paused, then both float windows
			// removed; onResume does the reverse, but only when logged in.
			AppEventsLogger.deactivateApp(this.mActivity);
			gbAppsFlyer.onPause();
			hideFloatView(this.mActivity);
		}
	}

	public void hideFloatView(Activity activity){
		FloatWindowManager.removeSmallWindow(activity);
		FloatWindowManager.removeBigWindow(activity);

	}

	public void showFloatView(Activity activity){
		FloatWindowManager.createSmallWindow(activity);
	}

	@Override
	public void onResume() {
		if(this.mActivity != null){
			// Before login, resume activates nothing and shows no float window.
			if(isLogin()){
				AppEventsLogger.activateApp(this.mActivity);
				gbAppsFlyer.onResume();
				showFloatView(this.mActivity);
			}

		}
	}

	@Override
	public void doSubmitPayInfo(GBStatisticsParames params){
		gbAppsFlyer.doTjPay(params);
	}

	@Override
	public void doMedia113Action(String eventName){
		gbMedia113.pushAction(eventName,mCallback);
	}

	@Override
	public	void doEnterGame(GBStatisticsParames mStatisticsData){
		GBLog.i("invoke:doEnterGame");
		this.roleName = mStatisticsData.getRoleName();
		this.serverId = mStatisticsData.getServerId();
		// The fields are assigned before they are checked, so an empty name or server id stays
		// stored even though no request is sent; for example roleName "" shows a toast and
		// returns.
		if(roleName == null || roleName.equals("")){
			CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,"gameboss_role_name_error"));
			return;
		}
		if(serverId == null || serverId.equals("")){
			CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,"gameboss_server_id_error"));
			return;
		}
		// Only the server id is sent; the role name is kept in the public field.
		httpHelper.pushServerIdRequest(serverId);
	}
}
