package com.lorravo.sdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.data.GBStatisticsParames;

public interface IGBSdkAPICore {
	
	/**
	 * 注册回调对象
	 * @param callback 回调方法
	 */
	public void registeredCallback(IGBCallback callback); 
	
	/**
	 * 解注册回调对象
	 * @param callback 回调方法
	 */
	public void unregisteredCallback(IGBCallback callback); 
	
	/**
	 * 初始化
	 * @param activity 游戏主activity
	 * @param clientId 客户端ID
	 * @param clientSecret 客户端密钥
	 * @param gameCode 游戏代码
	 */
	public void init(Activity activity,String clientId, String clientSecret, String gameCode);
	
	/**
	 * 登录
	 */
	public void login();
	
	/**
	 * 支付
	 */
	public void pay(Bundle bundle);

	/**
	 * 生命周期相关方法
	 */
	public void onPause();
    /**
     * Call from the game Activity's matching lifecycle methods; the floating window shows again
     * only when logged in.
     */
    public void onResume();
	/**
	 * 提交用户支付信息到数据平台
	 * @param params 支付统计信息
	 */
	public void doSubmitPayInfo(GBStatisticsParames params);
	public void doMedia113Action(String eventName);
	/**
	 * 角色登录游戏
	 * @param mStatisticsData 用户信息
	 */
    void doEnterGame(GBStatisticsParames mStatisticsData);

}
