/*
 * Serializable response that holds the account balance as a string rather than a number.
 */
package com.prilavia.meet.model;

/**
 * 余额model
 */
public class Balance extends Result {
	public String balance;// 余额
}
