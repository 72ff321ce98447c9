/*
 * Public fields holding a Douban access token, its lifetime and user id.
 */
package com.prilavia.meet.third.model;

public class DoubanTokenInfo{
	public String access_token;
	public String expires_in;
	public String douban_user_id;
}
