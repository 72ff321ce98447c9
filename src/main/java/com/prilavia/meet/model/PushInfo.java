/*
 * Push message fields; unlike most models here it does not extend Result, so it is not
 * Serializable.
 */
package com.prilavia.meet.model;

/**
 * 接受到推送信息 通过Intent带到应用中
 */
public class PushInfo {

	public String title;
	public String content;
	public String icon;
	public long id;
	public long currentId;
	public String user_id;
	public String timespan;
	public String page_id;
	public int type;
}
