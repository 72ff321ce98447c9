/*
 * Birthday picker callback: it logs the picked date and normalizes it with
 * CommonUtil.formatBirthday. It then stores the same string in both the shown profile and the
 * pending changes, and redraws.
 */
package com.prilavia.meet.activity;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.DateCallback;

class UserInfoActivity$10 implements DateCallback {
	final UserInfoActivity activity;

	UserInfoActivity$10(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String date) {
		Analytics.log("log", (new StringBuilder()).append("date:")
				.append(date).toString());
		String formatBirthday = CommonUtil.formatBirthday(date);
		activity.modifyInfo.birthday = formatBirthday;
		activity.userInfo.birthday = formatBirthday;
		activity.showUserInfo();
	}
}
