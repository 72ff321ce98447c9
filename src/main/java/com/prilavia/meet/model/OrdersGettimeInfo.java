/*
 * Order timing data: price, message, user, an integer type, and creation and receive times as
 * strings.
 */
package com.prilavia.meet.model;

/**
 * 订单获取时间model
 */
public class OrdersGettimeInfo extends Result {

	public String orderPrice;// 订单价格
	public String msg;// 消息
	public UserInfo user;
	public int type;
	public String createTime;
	public String receiveTime;
}
