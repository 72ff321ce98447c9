/*
 * One payment detail row: type, ids, order price, status, creation time and balance, all kept as
 * strings.
 */
package com.prilavia.meet.model;

/**
 * 明细model
 */
public class PaymentDetailsInfo extends Result {

	public String orderType;
	public String id;
	public String orderId;
	public String orderPrice;// 订单价格
	public String status;
	public String create_time;
	public String balance;
}
