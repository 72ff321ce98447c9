/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * OnChatReceiveListener is set on ECInitParams and is told of each message that arrives for the
 * logged-in user (direction RECEIVE, status RECEIVE). Nothing arrives yet: delivery between users
 * comes with the server-backed stand-in.
 */
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {

	void onReceivedMessage(ECMessage message);
}
