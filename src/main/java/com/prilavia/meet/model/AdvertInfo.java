package com.prilavia.meet.model;

/**
 * 广告model
 */
public class AdvertInfo extends Result {

	public String bannerId;
	public String url;
	public String jump_url;// 跳转地址
	/**
	 * Held as text, so compare codes as strings such as "1", not ints.
	 */
	public String type;// 0：不跳 1：URl(app内置浏览器) 2：专家页 3：内置浏览器（分享，无积分说明按钮） 4：内置浏览器（分享，有积分说明按钮）
	public String title; //标题
}
