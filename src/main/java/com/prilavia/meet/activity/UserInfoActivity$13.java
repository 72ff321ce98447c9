/*
 * City picker callback: the code stays an int on the shown profile but goes into the pending
 * changes as a string.
 */
package com.prilavia.meet.activity;

import unnamed.IntCallback;

class UserInfoActivity$13 implements IntCallback {
	final UserInfoActivity activity;

	UserInfoActivity$13(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code) {
		activity.modifyInfo.city_code = String.valueOf(code);
		activity.userInfo.city_code = code;
		activity.showUserInfo();
	}
}
