/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * OnChatReceiveListener is set on ECInitParams and is told, on the main looper, of each message
 * the IM relay delivers to the logged-in user (direction RECEIVE, status RECEIVE).
 */
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {

	void onReceivedMessage(ECMessage message);
}
