package com.prilavia.meet.model;

/**
 * 红包记录model
 */
public class RedRecordInfo extends Result {

	/**
	 * The price is text; parse it before summing records.
	 */
	public String orderPrice;// 价格
	public String id;
	public String receive_time;// 接收时间
	public String mrmb;
	public String userId;// 用户id
	public String nickname;// 昵称
}
