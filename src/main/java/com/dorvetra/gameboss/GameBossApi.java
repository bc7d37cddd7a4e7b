/*
 * Wraps the SDK singleton for the Unity app. Init initialises the social and attribution
 * libraries, registers mgbCallback and initialises the SDK with the stored activity, so
 * SetUnityActivity and SetUnityContext must come first. Lifecycle, login, logout, pay, enter-game
 * and statistics calls forward to the SDK, and its results come back through mgbCallback. The
 * callback turns login, logout and pay results into messages for the Unity object set by
 * SetUnityObjectName; init and MEDIA_113 results are only logged. payResult is shared state: the
 * PAY branch stores it and TjPay reads it, so TjPay needs a pay result first.
 */
package com.dorvetra.gameboss;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.InitResult;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.gocpa.android.sdk.GocpaUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBossApi
{
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	private static final String GameCode = "YOUR_GAME_CODE";
	
	private static final String AdvertiserId = "YOUR_ADVERTISER_ID";
	private static final String log_tag = "gameboss_test";

	Activity mUnityActivity;
	Context mUnityContext;
	String mUnityObjectName;

	PayResult payResult;
	GBSdkAPI gbSdkAPI;

	/**
	 * Created on the first GetInstance; MainActivity and CustomDialogKeyboard both reach the same
	 * object through it.
	 */
	private static GameBossApi instance;

	public static GameBossApi GetInstance()
	{
		if (instance == null)
		{
			instance = new GameBossApi();
		}

		return instance;
	}

	IGBCallback mgbCallback = new IGBCallback()
	{
		@Override
		public void onResponse(Result r)
		{
			Log.d(log_tag, "onResponse type : " + r.getType().toString());

			switch (r.getType())
			{
			case INIT:
			{
				InitResult result = (InitResult) r;
				if (result.getCode() == GBConstants.RESPONSE_SUCCESS)
				{
					Log.d(log_tag, result.toString());
				}
				else
				{
					Log.d(log_tag, result.toString());
				}
			}
				break;

			case LOGIN:
			{
				LoginResult result = (LoginResult) r;
				Log.d(log_tag, result.toString());
				// JSONObject的方式

				JSONObject jsonData = new JSONObject();
				try
				{
					jsonData.put("loginSuccess", result.getStatus());
					jsonData.put("userId", result.getUserId());
					jsonData.put("loginType", result.getLoginType());
					
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				UnitySendMessage("LoginResult", jsonData.toString());

			}
				break;

			case LOGOUT:
			{
				Log.d(log_tag, r.toString());
				UnitySendMessage("LogoutResult", r.getStatus());

			}
				break;

			case MEDIA_113:
			{
				Log.d(log_tag, r.toString());
				r.getCode();
				r.getStatus();
				r.getMessage();

			}
				break;

			case PAY:
			{

				// Reads the SDK's own PayResult instance rather than casting r, and keeps it in
				// payResult for TjPay.
				payResult = PayResult.getInStance();
				Log.d(log_tag, payResult.toString());
				// 接收支付结果
				// JSONObject的方式
				JSONObject jsonData = new JSONObject();
				try
				{
					jsonData.put("status", payResult.getStatus());
					jsonData.put("message", payResult.getMessage());
					jsonData.put("result", payResult.toString());

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				UnitySendMessage("PayResult", jsonData.toString());

			}
				break;

			default:
				break;
			}
		}

		@Override
		public void onError(Exception e)
		{
			e.printStackTrace();
			Log.d(log_tag, "onError : 返回异常");

			Log.d(log_tag, "error message : " + e.getMessage());
			Log.d(log_tag, "error LocalizedMessage : " + e.getLocalizedMessage());
			Log.d(log_tag, "error Cause : " + e.getCause());
		};
	};

	/**
	 * mUnityObjectName stays null until SetUnityObjectName is called.
	 */
	void UnitySendMessage(String func, String msg)
	{
		// mUnityObjectName 오브젝트에 func 메소드를 호출하면서 msg를 넘김.
		UnityPlayer.UnitySendMessage(mUnityObjectName, func, msg);
	}

	public void SetUnityObjectName(String objName)
	{
		mUnityObjectName = objName;
	}

	public void SetUnityActivity (android.app.Activity _UnityActivity)
	{
		mUnityActivity = _UnityActivity;
	}

	public void SetUnityContext(android.content.Context _UnityContext )
	{
		mUnityContext = _UnityContext;
	}
	
	public void Init()
	{
		Log.d(log_tag, "Init");

		FacebookSdk.sdkInitialize(mUnityContext);
		GocpaUtil.setAdvertiserId(AdvertiserId);
		GocpaUtil.setReferral(false);

		gbSdkAPI = GBSdkAPI.getInstance();
		gbSdkAPI.registeredCallback(mgbCallback);

		// 初始化SDK
		gbSdkAPI.init(mUnityActivity, CLIENT_ID, CLIENT_SECRET, GameCode);

	}

	/**
	 * Only detaches mgbCallback; SDK results are no longer delivered here afterwards.
	 */
	public void Release()
	{
		Log.d(log_tag, "Release");
		gbSdkAPI.unregisteredCallback(mgbCallback);
	}
	
	/**
	 * Requires Init first, since gbSdkAPI is assigned there; the same holds for every SDK call
	 * below.
	 */
	public void OnResume()
	{
		Log.d(log_tag, "OnResume");
		gbSdkAPI.onResume();
	}

	public void OnPause()
	{
		Log.d(log_tag, "Pause");
		gbSdkAPI.onPause();
	}
	
	public void Login()
	{
		Log.d(log_tag, "log in");
		gbSdkAPI.login();
	}

	/**
	 * Calls logout only when the SDK reports a session; otherwise it only logs.
	 */
	public void Logout()
	{
		Log.d(log_tag, "log out");

		if (gbSdkAPI.isLogin())
		{
			Log.d(log_tag, "log in : true");
			gbSdkAPI.logout();
		}
		else
		{
			Log.d(log_tag, "log in : false");
		}
	}

	/**
	 * productPrice must be a digit string: "150" becomes amount 150. Several keys are renamed for
	 * the SDK: userName to roleName, userLevel to roleLevel, skuId to sku, blackHouse_OrderNumber
	 * to orderNumber and productDesc to payextinfo. A missing key throws JSONException and a
	 * non-numeric price throws NumberFormatException, both before pay is called.
	 */
	public void Pay(String productJson) throws JSONException
	{
		JSONObject jobject = new JSONObject(productJson);

		Log.d(log_tag, "Pay json : " + jobject.toString());

		String ProductPrice = jobject.getString("productPrice");
		int iProductPrice = Integer.parseInt(ProductPrice);

		// 启动SDK支付接口
		Bundle bundle = new Bundle();

		bundle.putInt("amount", iProductPrice); // 金額(單位:台幣)
		bundle.putString("serverId", jobject.getString("serverId")); // serverId
		bundle.putString("roleName", jobject.getString("userName")); // 角色名稱
		bundle.putString("roleLevel", jobject.getString("userLevel")); // 角色等級

		bundle.putBoolean("debug_mode", false); // 測試模式(true:測試 false:正式)
		bundle.putString("sku", jobject.getString("skuId")); // 物品編號

		bundle.putString("productName", jobject.getString("productName")); // 產品名稱
		bundle.putString("orderNumber", jobject.getString("blackHouse_OrderNumber")); // 訂單編號

		bundle.putString("payextinfo", jobject.getString("productDesc")); // 產品描述

		gbSdkAPI.pay(bundle);
	}

	/**
	 * All four keys are required; a missing one throws before doEnterGame runs.
	 */
	public void EnterGame(String loginDataJson) throws JSONException
	{
		JSONObject jobject = new JSONObject(loginDataJson);

		Log.d(log_tag, "EnterGame json : " + jobject.toString());

		GBStatisticsParames parames = new GBStatisticsParames();
		parames.setRoleName(jobject.getString("roleName"));
		parames.setRoleId(jobject.getString("roleId"));
		parames.setRoleLevel(jobject.getString("roleLevel"));
		parames.setServerId(jobject.getString("serverId"));
		gbSdkAPI.doEnterGame(parames);
	}

	/**
	 * Takes order id and amount from the last stored pay result, with fixed payment type, TWD
	 * currency and a quantity of 1.
	 */
	public void TjPay()
	{
		GBStatisticsParames parames = new GBStatisticsParames();
		parames.setPayOrderNumber(payResult.getGamebossOrderId());
		parames.setPayAmount(payResult.getAmount());
		parames.setPaymentType("Google pay");
		parames.setCurrencyType("TWD");
		parames.setProductNum(1);
		gbSdkAPI.doSubmitPayInfo(parames);
	}

	/**
	 * Sends the fixed action code "ACT1"; the MEDIA_113 response is only logged by mgbCallback.
	 */
	public void test_Media_113()
	{

		gbSdkAPI.doMedia113Action("ACT1");

	}

}
