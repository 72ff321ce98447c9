package com.prilavia.meet.model;

/**
 * 倾诉的优惠券model
 */
public class CouponsInfo extends Result {

	public String dateStr;// 生成时间
	public String uid;// 使用id
	/**
	 * Price is text; parse it before any arithmetic.
	 */
	public String price;// 优惠券价格
	public String couponId;// 优惠券id
	public String tel;// 用户电话
	public String status;// 优惠券状态 1 不可以使用 0 可以使用 -1 过期不可使用

}
