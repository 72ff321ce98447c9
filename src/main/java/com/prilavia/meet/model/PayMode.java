package com.prilavia.meet.model;

/**
 * 返回的数据的pay model
 */

public class PayMode extends Result {

	/**
	 * One payment mode per object; Order and OrderDetail carry lists of these.
	 */
	public String paymode;// 类型
}
