/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECImageMessageBody is the body of an IMAGE message as the chat items read it: a file body
 * (local path, remote URL).
 */
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {

	public ECImageMessageBody() {
	}
}
