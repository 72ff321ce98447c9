/*
 * Callback for the captcha request made in sendCaptcha. Both an error and a response with code 1
 * set countdown to 1, which ends the running countdown on its next tick. Ret 311004 then posts
 * 1005 to open the voice-code dialog; any other ret shows the server message. Responses with other
 * codes change nothing.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import unnamed.HttpCallback2;
import unnamed.StringUtils;
import unnamed.CommonUtil;

class ResiterDetailActivity$5 implements HttpCallback2 {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$5(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onData(Object data) {
	}

	@Override
	public void onError(Throwable e, int errorCode, String msg) {
		activity.countdown = 1;
		if (!StringUtils.isEmpty(msg)) {
			CommonUtil.showMessage(activity, msg);
		}
	}

	@Override
	public void onResponse(Response<? extends Result> res) {
		if (res.code == 1) {
			activity.countdown = 1;
			if (res.ret == 311004) {
				activity.handler.sendEmptyMessage(1005);
			} else {
				CommonUtil.showMessage(activity, res.message);
			}
		}
	}
}
