/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECNetworkType is the network a user is online through (ECUserState.getNetworkType).
 */
package com.yuntongxun.ecsdk;

public enum ECNetworkType {
	UNKNOWN, WIFI, MOBILE
}
