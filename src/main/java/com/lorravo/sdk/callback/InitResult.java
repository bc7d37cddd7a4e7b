/*
 * Result tagged INIT, built from the server's status, code and message.
 */
package com.lorravo.sdk.callback;

/**
 * 初始化结果
 */
public class InitResult extends Result {

	public InitResult(String status, int code, String message) {
		super(status, code, message, GBConstants.GBCallbackType.INIT);
	}
}
