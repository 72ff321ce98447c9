/*
 * Order detail: the user, the allowed payment modes, an integer status, creation and receive
 * times, and prices kept as strings.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 订单详情model
 */
public class OrderDetail extends Result {

	public UserInfo user;

	public ArrayList<PayMode> payMode;
	public int status;// 状态
	public String createTime;// 创建时间
	public String receiveTime;// 接收时间
	public String balancePrice;
	public String orderPrice;// 订单价格
	public String orderCode;
}
