/*
 * Pairs a user id and an enable int with that user's AvoidUser age settings.
 */
package com.prilavia.meet.model;

public class AvoidSet {
	public long user_id;
	public int enable;
	public AvoidUser age;
}
