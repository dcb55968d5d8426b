/*
 * The payment the game fills in; HY_GameProxy.startPay hands this same object through
 * HY_UserManagerBase's user check to the channel's doStartPay.
 */
package com.hy.gametools.manager;

/**
 * A payment the game asks for; amount in hundredths.
 */
public class HY_PayParams {
	/**
	 * Whole hundredths of the price, so 600 stands for 6.00; AppsFlyerActionHelper.buyEvent's
	 * amount comment says it takes this same figure.
	 */
	private int amount;
	private int exchange;
	private String productId;
	private String productName;
	private String body;
	private String callBackUrl;
	private String gameOrderId;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}
}
