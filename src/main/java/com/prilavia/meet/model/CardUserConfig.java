package com.prilavia.meet.model;

public class CardUserConfig {
	public String city_code;// 用户城市code
	/**
	 * Ages are strings; parse them before comparing.
	 */
	public String age_max; // 最大年龄
	public String age_min; // 最小年龄
	public String constellation;// 星座
	public String distance;// 距离
}
