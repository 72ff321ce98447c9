/*
 * Handles the reply to verifyCode sent by rebindPhone. The loading indicator is dismissed either
 * way, a confirmed status posts 1006 to the timer handler, and other outcomes show a toast.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;

class RebindPhoneActivity$2 implements HttpCallback2 {
	final RebindPhoneActivity activity;

	RebindPhoneActivity$2(RebindPhoneActivity rebindPhoneActivity) {
		activity = rebindPhoneActivity;
	}

	@Override
	public void onStart(Object object) {
		
	}
	@Override
	public void onSuccess(Response<? extends Result> response) {
		
		CommonUtil.dismissLoading();
		// On code 0 the first result is examined; any other code shows the server's message. A
		// null or empty result list shows nothing at all.
		if (response.code == 0) {
			if (response.result != null && response.result.size() > 0) {
				StatusInfo status = (StatusInfo) response.result.get(0);
				// Only the status string "1" counts as confirmed. Message 1006 then makes the
				// handler send a code to newPhone through ViewUtils.
				if (status != null && "1".equals(status.status)) {
					activity.timerHandler.sendEmptyMessage(1006);
				} else {
					CommonUtil.showToast(null, "绑定失败,请重试");

				}
			}
		} else {
			CommonUtil.showToast(null, response.message);
		}
		
	}
	@Override
	public void onFailure(Throwable error, int errorNo, String strMsg) {
		CommonUtil.dismissLoading();
		Analytics.logError("rebindphoneActivity", strMsg);
		CommonUtil.showToast(null, "绑定失败,请重试");
		
	}
}
