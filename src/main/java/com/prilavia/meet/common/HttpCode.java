package com.prilavia.meet.common;

/**
 * Http请求错误码
 * 
 */
public class HttpCode
{
	/**
	 * These codes are not final, so any code can reassign them at runtime.
	 */
	public static int SUCCESS = 100000;// 成功
	public static int NO_LOGIN = 100002;// 未登陆
	public static int NO_SEAL = 100003;// 帐号封停
}
