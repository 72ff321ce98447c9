/*
 * Common reply header holding a numeric result code and its description message.
 */
package com.prilavia.meet.request;

public class ResponseBase {

	/** 结果码 */
	public long code;
	/** 结果描述 */
	public String message;

}
