/*
 * Handles the reply to sendCode from requestCaptcha. A reply with code 1, and any network failure,
 * set countdown to 1 so that the running countdown ends at its next tick.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.StringUtils;

class RebindPhoneActivity$3 implements HttpCallback2 {
	final RebindPhoneActivity activity;

	RebindPhoneActivity$3(RebindPhoneActivity rebindPhoneActivity) {
		activity = rebindPhoneActivity;
	}

	@Override
	public void onStart(Object object) {

	}
	
	@Override
	public void onSuccess(Response<? extends Result> response) {
		
		if (response == null) {
			CommonUtil
					.showToast(activity, "获取验证码失败");
		} else {
			// Replies with any other code show nothing and let the countdown run on.
			if (response.code == 1) {
				activity.countdown = 1;

				// ret 311012 hands off to message 1005, which sends through ViewUtils, and no
				// toast is shown.
				if(response.ret ==311012)
				{
					activity.timerHandler.sendEmptyMessage(1005);
					return;
				}
				CommonUtil.showToast(activity, response.message);
			}
		}
	}
	
	@Override
	public void onFailure(Throwable arg0, int statusCode, String content) {
		
		activity.countdown = 1;
		// Only a non-empty content string is shown.
		if (!StringUtils.isEmpty(content)) {
			CommonUtil.showToast(activity, content);
		}
	}
	
}
