/*
 * Holds the constants shared across the SDK: parameter key names, integer response codes, tag
 * values that pick which screen the login activity opens, enums for statistics platforms and
 * callback types, and status and message strings for results. GBSdkAPI reads the screen tags,
 * RESPONSE_SUCCESS, the LOGOUT and PAY callback types and STATUS_SUCCESS when it builds intents
 * and results.
 */
package com.lorravo.sdk.callback;

/**
 * 类 名 称：GBConstants
 * 类 描 述：常量类
 */
public class GBConstants {

	/**
	 * 参数名称描述
	 */
	public static class ParamKey{
		/**
		 * 游戏调试模式
		 */
		public static final String GB_DEBUG_MODE = "debug_mode";
		/**
		 * 角色名
		 */
		public static final String GB_ROLENAME = "roleName";
		/**
		 * 区服号
		 */
		public static final String GB_SERVERID = "serverId";
		/**
		 * 产品ID
		 */
		public static final String GB_PRODUCT_ID = "productId";
		/**
		 * 支付流水号(游戏规则生成)
		 */
		public static final String GB_ORDERNUMBER = "orderNumber";
		/**
		 * 商品名称/游戏币名称/VIP会员名称等
		 */
		public static final String GB_PRODUCT_NAME = "productName";
		/**
		 * 支付数量/游戏币数量
		 */
		public static final String GB_PAY_QUANTITY = "payQuantity";
		/**
		 * 支付信息描述
		 */
		public static final String GB_PAY_EXTINFO = "payextinfo";
		/**
		 * 支付币种
		 */
		public static final String GB_PAY_CURRENCYTYPE = "currencyType";
		
		/**
		 * 支付类型
		 */
		public static final String GB_PAYMENT_TYPE = "paymentType";
		/**
		 * 原地址回传类型
		 */
		public static final String GB_USERMARK = "usermark";
		/**
		 * base64public key
		 */
		public static final String GB_PUBLICKEY = "publicKey";
		/**
		 * 角色等级
		 */
		public static final String GB_ROLELEVEL = "roleLevel";
		/**
		 * 支付金额
		 */
		public static final String GB_AMOUNT = "amount";
		/**
		 * Google Skuid
		 */
		public static final String GB_GOOGLE_SKUID = "sku";
		
	}
	//代表返回成功
	public static final int RESPONSE_SUCCESS = 0;
	//代表返回失败
	public static final int RESPONSE_FAIL = 2;
    //代表返回异常
	public static final int RESPONSE_ERROR = -1;
    //返回碎片类型标识
	public static final String WELCOME_FRAGMENT = "welcome";
	/**
	 * The values in this group are put under LOGIN_KEY as an intent extra: login sends
	 * COMMON_LOGIN, readNotice sends READNOTICE and updatePassword sends UPDATEPASSWORD to
	 * GamebossLoginActivity.
	 */
	public static final String COMMON_LOGIN = "login";
	public static final String READNOTICE = "notice";
	public static final String PERSONALINFO = "personal_info";
	public static final String PERSONALINFOFAIL = "personal_info_fail";
	public static final String UPDATEPASSWORD = "update_password";
	/**
	 * This is the extra's name, not a screen tag, so it must stay distinct from the tag values
	 * placed under it.
	 */
	public static final String LOGIN_KEY = "login_key";
	public static final String FANS = "fans";
	public static final String ACCOUNT_MANAGER = "account_manager";
	/**
	 * 数据统计类型 主要包括AppsFlyer和GoCpa
	 **/

	public enum GBTjDataType {
		APPSFLYER,
		GOCPA,
		ALL,
		DEFAULT
	}
	/**
	 * 回调类型标识 INIT 初始化  LOGIN 登录   PAY 支付  VERIFY 订单验证   LOGOUT 退出  等
	 * DEFAULT 默认类型
	 */
	public enum GBCallbackType{
		/**
		 * GBSdkAPI tags its logout result with LOGOUT and a failed order-id result in pay with
		 * PAY, so a single game callback can tell the results apart by type.
		 */
		INIT,
		LOGIN,
		PAY,
		VERIFY,
		LOGOUT,
		MEDIA_113,
		DEFAULT
	}
	public static class GBString
	{
		/**
		 * 状态值
		 */
		public static final String STATUS_SUCCESS = "success";
		/**
		 * The two status values differ in case ("success" against "Failure"), so any code
		 * comparing against them must match exactly.
		 */
		public static final String STATUS_FAIL = "Failure";
		/**
		 * 返回结果集合
		 */
		public static final String SUCCESS = "返回成功";
		/**
		 * These are user-facing Chinese texts, unlike the status values above, which are meant for
		 * code to compare.
		 */
		public static final String FAIL = "返回失败";
		public static final String ERROR = "返回异常";

		public static final String LOGIN_CANCEL = "取消登录";
		//输入正确的邮箱
		public static final String INPUT_OK_EMAIL = "请输入正确的邮箱地址";
		//验证密码是否一致
		public static final String INPUT_OK_SAME_PWD = "密码不一致";
	}
}
