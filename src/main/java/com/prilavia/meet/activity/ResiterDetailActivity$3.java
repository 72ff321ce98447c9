/*
 * Birthday picker callback: it logs the raw date, stores the formatted value in the activity's
 * birthday field, then posts 1001 so the handler shows it and marks it set.
 */
package com.prilavia.meet.activity;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.DateCallback;

class ResiterDetailActivity$3 implements DateCallback {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$3(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDateSelected(String data) {
		Analytics.log("log", "date:" + data);
		activity.birthday = CommonUtil.formatBirthday(data);
		activity.handler.sendEmptyMessage(1001);
	}
}
