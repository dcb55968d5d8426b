/*
 * Plain holder of one payment's fields, filled by setters and read back by getters, with nothing
 * checked or derived.
 */
package com.mironia.manager;

/**
 * A web payment: payUrl carries the order id after its first '='; amount in hundredths.
 */
public class ZalleRen_PayParams {
	private String payUrl;
	private String u9Uid;
	private String gameOrderId;
	/**
	 * In hundredths, so 600 stands for 6.00.
	 */
	private int amount;
	private String productName;
	private String body;
	private String appExtInfo;
	private String productId;
	/**
	 * Starts as "", so unless a key is set, the purchase counts as going through Google Play
	 * billing here.
	 */
	private String googlePublicKey = "";
	/**
	 * Also starts as "". It is only stored and returned here.
	 */
	private String pGooglePublicKey = "";

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getU9Uid() {
		return u9Uid;
	}

	public void setU9Uid(String u9Uid) {
		this.u9Uid = u9Uid;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAppExtInfo() {
		return appExtInfo;
	}

	public void setAppExtInfo(String appExtInfo) {
		this.appExtInfo = appExtInfo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/** "" when the purchase goes through Google Play billing here; else an outside app pays. */
	public String getGooglePublicKey() {
		return googlePublicKey;
	}

	public void setGooglePublicKey(String googlePublicKey) {
		this.googlePublicKey = googlePublicKey;
	}

	public String getPGooglePublicKey() {
		return pGooglePublicKey;
	}

	public void setPGooglePublicKey(String pGooglePublicKey) {
		this.pGooglePublicKey = pGooglePublicKey;
	}
}
