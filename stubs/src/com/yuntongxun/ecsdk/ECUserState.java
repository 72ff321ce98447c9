/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECUserState is the presence of one user as reported by ECDevice.getUserState.
 */
package com.yuntongxun.ecsdk;

public class ECUserState {

	private String userId;
	private boolean online;
	private ECDeviceType deviceType = ECDeviceType.UNKNOWN;
	private ECNetworkType networkType = ECNetworkType.UNKNOWN;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public ECDeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(ECDeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public ECNetworkType getNetworkType() {
		return networkType;
	}

	public void setNetworkType(ECNetworkType networkType) {
		this.networkType = networkType;
	}
}
