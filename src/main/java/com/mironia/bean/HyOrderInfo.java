/*
 * Holds one order's fields as public strings, with no behaviour.
 */
package com.mironia.bean;

public class HyOrderInfo {

	public String id;

	public String status;

	public String pay_channel;

	public String pay_amount;

    public String create_time;

}
