/*
 * Height picker callback: it keeps the int on the shown profile and its decimal string in the
 * pending changes, then redraws.
 */
package com.prilavia.meet.activity;

import unnamed.HeightCallback;

class UserInfoActivity$11 implements HeightCallback {
	final UserInfoActivity activity;

	UserInfoActivity$11(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int height) {
		activity.userInfo.height = height;
		activity.modifyInfo.height = String.valueOf(height);
		activity.showUserInfo();
	}
}
