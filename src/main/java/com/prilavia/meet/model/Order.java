/*
 * A created order: its code, its balance and the list of payment modes offered.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 订单model
 */
public class Order extends Result {

	public ArrayList<PayMode> payMode;
	public String orderCode;
	public String balancePrice;// 余额
}
