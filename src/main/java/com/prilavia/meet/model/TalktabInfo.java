package com.prilavia.meet.model;

/**
 * 帖子标签model
 */
public class TalktabInfo extends Result {

	/**
	 * The id is text here, so compare tags with equals, not ==.
	 */
	public String id;// 标签id
	public String tabname;// 标签名称
}
