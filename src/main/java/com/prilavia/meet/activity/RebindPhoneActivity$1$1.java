/*
 * Passed to ViewUtils.sendCaptcha by the handler's 1005 case. On success it sets the countdown
 * back to 60, while finish and error do nothing.
 */
package com.prilavia.meet.activity;

import unnamed.CaptchaCallback;

class RebindPhoneActivity$1$1 implements CaptchaCallback {
	final RebindPhoneActivity$1 handler;

	RebindPhoneActivity$1$1(RebindPhoneActivity$1 rebindPhoneActivity$1) {
		handler = rebindPhoneActivity$1;
	}

	@Override
	public void onSuccess(String base) {
		
		handler.activity.countdown = 60;
	}
	
	@Override
	public void onFinish() {
		
		
	}
	
	@Override
	public void onError(int manyCalls) {
		
		
	}
}
