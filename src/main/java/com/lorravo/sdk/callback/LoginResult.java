/*
 * Result tagged LOGIN that adds the user id and login type; its code and message are fixed to
 * success and "login success", and only the status comes from the caller.
 */
package com.lorravo.sdk.callback;

/**
 * 登录结果
 */
public class LoginResult extends Result {

	private String userId;
	private String loginType;

	public LoginResult(String status, String userId, String loginType) {
		super(status, GBConstants.RESPONSE_SUCCESS, "login success", GBConstants.GBCallbackType.LOGIN);
		this.userId = userId;
		this.loginType = loginType;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginType() {
		return loginType;
	}

	@Override
	public String toString() {
		return super.toString() + ", userId=" + userId + ", loginType=" + loginType;
	}
}
