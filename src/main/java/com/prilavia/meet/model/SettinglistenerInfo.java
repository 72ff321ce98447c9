package com.prilavia.meet.model;

import java.util.List;

/**
 * 获取设置倾听tag
 */
public class SettinglistenerInfo extends Result {
	/**
	 * Nested object; read rule_key and rule_value from it for the time and price.
	 */
	public BuyTimeStandard price; //获取设置的价格标准

	public List<String> tag; //获取标签

	public String img; //头像

	public String voice; //语音地址
	public String userId;//	用户id
}
