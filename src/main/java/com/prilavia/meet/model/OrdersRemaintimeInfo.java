/*
 * Remaining order time data, with the play flag, remaining time and estimate all held as integers.
 */
package com.prilavia.meet.model;

/**
 * 订单剩余时间model
 */
public class OrdersRemaintimeInfo extends Result {

	public int isplay;
	public int residual_time;// 剩余时间
	public int estimate;// 估计
}
