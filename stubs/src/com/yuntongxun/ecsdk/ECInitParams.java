/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECInitParams holds the login parameters given to ECDevice.login: account, app key/token,
 * mode, and the connect and chat-receive listeners.
 */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

public class ECInitParams {

	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		NORMAL_AUTH
	}

	private String userid;
	private String appKey;
	private String token;
	private LoginMode mode = LoginMode.FORCE_LOGIN;
	private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
	private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;
	private OnChatReceiveListener onChatReceiveListener;

	private ECInitParams() {
	}

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	/** True when user id, app key and token are all set. */
	public boolean validate() {
		return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token);
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public LoginMode getMode() {
		return mode;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	public LoginAuthType getAuthType() {
		return authType;
	}

	public void setAuthType(LoginAuthType authType) {
		this.authType = authType;
	}

	public ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
		return onDeviceConnectListener;
	}

	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
		this.onDeviceConnectListener = listener;
	}

	public OnChatReceiveListener getOnChatReceiveListener() {
		return onChatReceiveListener;
	}

	public void setOnChatReceiveListener(OnChatReceiveListener listener) {
		this.onChatReceiveListener = listener;
	}
}
