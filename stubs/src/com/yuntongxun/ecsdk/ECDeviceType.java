/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECDeviceType is the kind of device a user is online with (ECUserState.getDeviceType).
 */
package com.yuntongxun.ecsdk;

public enum ECDeviceType {
	UNKNOWN, ANDROID_PHONE, IPHONE, PC, WEB
}
