/*
 * Runs the captcha button's countdown and the follow-up code sends on the thread whose looper it
 * was created with. Message 1003 ticks and reschedules itself, 1004 resets the button, and 1005
 * and 1006 send a code for activity.newPhone through ViewUtils.
 */
package com.prilavia.meet.activity;

import android.os.Handler;
import android.os.Message;

import unnamed.ViewUtils;

class RebindPhoneActivity$1 extends Handler {
	final RebindPhoneActivity activity;

	RebindPhoneActivity$1(RebindPhoneActivity rebindPhoneActivity) {
		super();
		activity = rebindPhoneActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1006:
			ViewUtils.sendCaptcha(activity, activity.newPhone, true, null);
			break;
		case 1005:
			// Setting countdown to 1 makes the running countdown end at its next tick.
			activity.countdown = 1;
			ViewUtils.sendCaptcha(activity, activity.newPhone, false, new RebindPhoneActivity$1$1(this));
			break;
		case 1003:
			// Each tick lowers countdown and posts itself again 1000 ms later. When countdown
			// reaches 0 it posts 1004 instead, so a countdown started at 60 shows 59 down to 1.
			activity.countdown--;
			if(activity.countdown <= 0) {
				activity.timerHandler.sendEmptyMessage(1004);
			}else {
				if (activity.captchaButton != null) {
					activity.captchaButton.setText(activity.countdown + " 秒");
					if (activity.captchaButton.isClickable()) {
						activity.captchaButton.setClickable(false);
					}
				}
				activity.timerHandler.sendEmptyMessageDelayed(1003, 1000);
			}
			break;
		case 1004:
			// Re-enables the button and sets its label. voiceCodeSent is true after any reset, so
			// the first reset shows one label and every later reset shows the other.
			activity.countdown = 60;
			if (activity.captchaButton != null) {
				activity.captchaButton.setClickable(true);
				if (!activity.voiceCodeSent) {
					activity.captchaButton.setText("语音验证");
					activity.voiceCodeSent = true;
				} else {
					activity.captchaButton.setText("短信验证");
					activity.voiceCodeSent = true;
				}
			}
			break;
		default:
			break;
		}
	
}
}
