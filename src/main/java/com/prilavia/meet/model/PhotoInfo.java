package com.prilavia.meet.model;

/**
 * 图片model
 */
public class PhotoInfo extends Result {

	public String url;// 图片地址
	public String status;// 状态
	/**
	 * The id is a long here, while most other ids are strings.
	 */
	public long id;// 图片id
	public String ctime;
	public String description;//图片描述
	public boolean ischeck; //是否是被选中
	// The other generation's upload screen keeps these with a photo it sent.
	public long user_id;
	public String feed_id;
	public String photo_url;
	public String text;
	public String thumbnail;
	public String photo_id;
	public String url_big;
	public String url_middle;
	public String url_small;
}
