package com.prilavia.meet.model;

/**
 * 金额详情model
 */
public class BalanceDetailInfo extends Result {

	/**
	 * Price is text; parse it before comparing or summing amounts.
	 */
	public String orderPrice;// 订单价格
	public String orderId;// 订单id
	public String orderStatus;// 订单状态
	public String id;// 余额明细id
	public String create_time;// 创建时间
}
