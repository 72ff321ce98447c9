package com.prilavia.meet.model;

/**
 * 获取余额的model
 */
public class WalletInfo extends Result {

	public String profitmoney;// 收益
	public String buymoney;// 红包余额
	/**
	 * couponNum is a count kept as text; parse it before comparing.
	 */
	public String couponNum;// 优惠券
}
