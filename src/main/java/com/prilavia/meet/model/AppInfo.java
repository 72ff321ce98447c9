package com.prilavia.meet.model;

public class AppInfo {
	public String appPackage;//应用包名
	public String keywords;//关键字
	/**
	 * Only 0 and 1 are given a meaning.
	 */
	public int type; // 0 为游戏；1 为应用
}
