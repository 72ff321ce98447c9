/*
 * Holds one string constant, qq_appid, for other code to read.
 */
package com.prilavia.meet.share;

public class Config
{
	public final static String qq_appid = "222222";
}
