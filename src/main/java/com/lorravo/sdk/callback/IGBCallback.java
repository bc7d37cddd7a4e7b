package com.lorravo.sdk.callback;

/**
 * The game's callback: every result of the SDK comes through onResponse, tagged with its type.
 */
public interface IGBCallback {

	public void onResponse(Result result);

	/**
	 * Receives failures to reach or read the server. Server refusals come through onResponse.
	 */
	public void onError(Exception e);
}
