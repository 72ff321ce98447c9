/*
 * Broadcast receiver that registers the app with the WeChat SDK whenever it receives an intent;
 * its WeChat request and response callbacks take no action.
 */
package com.prilavia.meet.third.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver implements
		IWXAPIEventHandler {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast builds a fresh API instance and registers the same app id with it.
		WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true).registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		default:
			break;
		}

	}
}
