/*
 * Payment verification result: a signature and the pay result state, both kept as strings.
 */
package com.prilavia.meet.model;

/**
 * ipay支付model
 */
public class PayVerify extends Result {

	public String Signature;
	public String payResultState;
}
