// Stand-in for a Google Play purchase (billing is not rebuilt here).
package com.lorravo.googleplay;

public class Purchase {

	private final String sku;
	private final String developerPayload;
	private final String orderId;
	private final String token;
	private final long purchaseTime;

	Purchase(String sku, String developerPayload, String orderId, String token, long purchaseTime) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
		this.token = token;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/** 0: purchased. */
	public int getPurchaseState() {
		return 0;
	}

	@Override
	public String toString() {
		return "Purchase{sku=" + sku + ", orderId=" + orderId + "}";
	}
}
