/*
 * Handler that drives the registration screen's views from posted message codes. 1001 shows the
 * chosen birthday, 1002 shows the uploaded avatar, 1003 ticks the captcha countdown once a second,
 * 1004 ends the countdown, and 1005 opens the voice-code dialog. It reads and writes the
 * activity's package-private fields directly, and binds to the looper of the thread that
 * constructs the activity.
 */
package com.prilavia.meet.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prilavia.meet.R;

import unnamed.ViewUtils;
import unnamed.CommonUtil;

class ResiterDetailActivity$1 extends Handler {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$1(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (activity.ageText != null) {
				activity.birthdaySet = true;
				activity.ageText.setText(activity.birthday);
			}
			break;
		case 1002:
			if (activity.avatarView != null) {
				activity.imageLoader.displayImage(msg.getData().getString("avatar"),
						activity.avatarView,
						CommonUtil
								.getDisplayOptions(R.drawable.default_header));
				activity.avatarUploaded = true;
			}
			break;
		case 1003:
			// The count drops before the test, so a countdown of 1 becomes 0 and posts 1004
			// instead of another tick. This is why other code sets countdown to 1 to stop the
			// timer.
			activity.countdown--;
			if (activity.codeSending || activity.countdown <= 0) {
				activity.handler.sendEmptyMessage(1004);
			} else {
				if (activity.useVoiceCode) {
					activity.sendStateLayout.setVisibility(View.VISIBLE);
				}
				if (activity.captchaButton != null) {
					activity.captchaButton.setText(activity.countdown + " 秒");
					if (activity.captchaButton.isClickable()) {
						activity.captchaButton.setClickable(false);
					}
				}
				// Each tick reschedules itself 1000 ms later, so starting from 60 the label counts
				// down about once per second.
				activity.handler.sendEmptyMessageDelayed(1003, 1000);
			}
			break;
		case 1004:
			activity.countdown = 60;
			if (activity.captchaButton != null) {
				activity.captchaButton.setClickable(true);
				// After a normal expiry codeSending is false, so the button switches to voice-code
				// mode. Only while a send is flagged and voice mode is off does it go back to SMS
				// mode.
				if (activity.codeSending && !activity.useVoiceCode) {
					activity.captchaButton.setText("短信验证");
					activity.useVoiceCode = false;
				} else {
					activity.captchaButton.setText("语音验证");
					activity.useVoiceCode = true;
				}
			}
			break;
		case 1005:
			activity.codeSending = true;
			// Setting countdown to 1 together with codeSending makes any running countdown end on
			// its next tick.
			activity.countdown = 1;
			activity.sendStateLayout.setVisibility(View.GONE);
			ViewUtils.showVoiceDialog(activity, 1, new ResiterDetailActivity$1$1(this));
		}
	}
}
