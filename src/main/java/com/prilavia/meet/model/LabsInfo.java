package com.prilavia.meet.model;

/**
 * 实验室功能开关
 */
public class LabsInfo extends Result {

	public int id;//实验室功能开关id
	public String title;//实验室功能开关
	public String url;//打招呼打开页面成功接口
	/**
	 * Here 0 means on and 1 means off.
	 */
	public int checked;//默认配置 0开关功能默认打开 1开关功能默认关闭 （服务器默认配置）
}
