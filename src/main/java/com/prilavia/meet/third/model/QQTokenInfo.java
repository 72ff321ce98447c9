/*
 * Public fields holding a QQ login token result and its ret code.
 */
package com.prilavia.meet.third.model;

public class QQTokenInfo {
	public String access_token;
	public String openid;
	public String expires_in;
	public String pay_token;
	public String pfkey;
	public String pf;
	public String msg;
	public int ret;
	
}
