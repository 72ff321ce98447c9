package com.prilavia.meet.model;

/**
 * 避免信息
 */
public class AvoidInfo extends Result {

	public AvoidAge age;// 年龄
	public int distance;//屏蔽距离
	public AvoidConf conf;// 数量配置
	/**
	 * The user's own choices, kept beside the server limits in conf.
	 */
	public AvoidSet userset;// 用户设置

}
