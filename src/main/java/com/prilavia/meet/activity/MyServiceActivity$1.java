/*
 * Handles the reply to the request started by MyServiceActivity.setupTitleBar. Both outcomes hide
 * the loading indicator, and success stores the result as the activity's serviceInfo before
 * refreshing its service views.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.MyServiceInfo;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.CommonUtil;
import unnamed.HttpCallback;

class MyServiceActivity$1 implements HttpCallback {
	final MyServiceActivity activity;

	MyServiceActivity$1(MyServiceActivity myServiceActivity) {
		activity = myServiceActivity;
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		CommonUtil.dismissLoading();
		activity.serviceInfo = (MyServiceInfo) response.result;
		activity.registerFinishReceiver();
	}
	
	@Override
	public void onFailure(Throwable error, int statusCode, String content) {
		CommonUtil.dismissLoading();
	}
}
