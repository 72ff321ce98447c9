/*
 * Serializable holder for a third-party login result: user id, access token and expiry.
 */
package com.prilavia.meet.third.model;

import java.io.Serializable;

public class ThirdResultInfo implements Serializable{
	private static final long serialVersionUID = -4518307083392610055L;
	public String uId;
	public String access_token;
	public String expires_in;
	
}
