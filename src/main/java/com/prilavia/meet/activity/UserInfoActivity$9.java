/*
 * Edit-dialog callback for the name row: it writes the entered text to the shown profile and the
 * pending changes, then redraws.
 */
package com.prilavia.meet.activity;

import unnamed.StringCallback;

class UserInfoActivity$9 implements StringCallback {
	final UserInfoActivity activity;

	UserInfoActivity$9(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		activity.userInfo.username = result;
		activity.modifyInfo.username = result;
		activity.showUserInfo();
	}
}
