/*
 * Plain holder of status, code, message and type, extended by the init, login and pay results. A
 * result made with the empty constructor reports type DEFAULT and null status and message until
 * the setters run.
 */
package com.lorravo.sdk.callback;

/**
 * 回调结果: status, code, message and the type of the call it answers.
 */
public class Result {

	private String status;
	private int code;
	private String message;
	private GBConstants.GBCallbackType type = GBConstants.GBCallbackType.DEFAULT;

	public Result() {
	}

	public Result(String status, int code, String message, GBConstants.GBCallbackType type) {
		this.status = status;
		this.code = code;
		this.message = message;
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public GBConstants.GBCallbackType getType() {
		return type;
	}

	public void setType(GBConstants.GBCallbackType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The order is type, status, code, message; subclasses append their own fields after it.
		return "type=" + type + ", status=" + status + ", code=" + code + ", message=" + message;
	}
}
