package com.prilavia.meet.model;

/**
 * 消息基本信息 publish 发布话题 system 系统消息
 */
public class NewMessageNumberInfo extends Result {

	/**
	 * The count is text; parse it before comparing with zero.
	 */
	public String num;// 消息数量
	public String time;// 时间差
	public String type;// 消息类型
}
