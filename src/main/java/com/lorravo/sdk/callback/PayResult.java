/*
 * Single shared pay result: getInStance makes it on the first call and returns the same object
 * afterwards, so each setter's value stays until it is set again. Its type starts as DEFAULT and
 * becomes PAY once the order answer sets it.
 */
package com.lorravo.sdk.callback;

/**
 * 支付结果: one shared instance that the order request, the pay screen and Google pay fill in turn.
 */
public class PayResult extends Result {

	private static PayResult instance;

	private String gamebossOrderId;
	private String cpOrderId;
	private String googleOrderId;
	private String extInfo;
	private String developerPayload;
	private String purchaseToken;
	private int amount;

	/**
	 * Private, so getInStance is the only way to get an instance.
	 */
	private PayResult() {
	}

	/**
	 * synchronized, so concurrent first calls still create one object.
	 */
	public static synchronized PayResult getInStance() {
		if (instance == null) {
			instance = new PayResult();
		}
		return instance;
	}

	public String getGamebossOrderId() {
		return gamebossOrderId;
	}

	public void setGamebossOrderId(String gamebossOrderId) {
		this.gamebossOrderId = gamebossOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		// Appends the pay fields after Result's type, status, code and message.
		return super.toString() + ", gamebossOrderId=" + gamebossOrderId + ", cpOrderId=" + cpOrderId
				+ ", googleOrderId=" + googleOrderId + ", amount=" + amount + ", extInfo=" + extInfo
				+ ", developerPayload=" + developerPayload + ", purchaseToken=" + purchaseToken;
	}
}
