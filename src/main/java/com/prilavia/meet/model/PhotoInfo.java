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
	public String photo_url, url_big, url_small;
}
