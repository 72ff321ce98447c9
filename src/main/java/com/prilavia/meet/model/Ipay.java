/*
 * Payment response holding one string, the message the JSON call returned.
 */
package com.prilavia.meet.model;

/**
 *ipay微信的响应model
 */
public class Ipay extends Result {

	public String requestMessage;// :JSON函数返回的信息
}
