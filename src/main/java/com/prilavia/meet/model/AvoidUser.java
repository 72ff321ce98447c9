/*
 * Holds a reply option id and the user's chosen minimum and maximum values.
 */
package com.prilavia.meet.model;

public class AvoidUser {
	public int replyid;
	public int min_val;
	public int max_val;

}
