/*
 * Withdrawal account details: an Alipay account id and the holder's name.
 */
package com.prilavia.meet.model;

/**
 * 支付宝model
 */
public class GetUserWithdrawInfo extends Result {

	public String alpayID;// 支付宝帐号
	public String alpayName;// 支付宝用户名
}
