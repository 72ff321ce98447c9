/*
 * One balance detail entry: order id, price, type, pay type, status and creation time, all kept as
 * strings.
 */
package com.prilavia.meet.model;

/**
 * 余额明细model
 */
public class BalanceDetailsInfo extends Result {

	public String orderType;
	public String id;
	public String cause;// 原因
	public String orderId;
	public String orderPrice;
	public String payType;
	public String status;
	public String create_time;
}
