/*
 * Emotion picker callback: it stores the chosen int in both the pending changes and the shown
 * profile, then redraws.
 */
package com.prilavia.meet.activity;

import unnamed.IntCallback;

class UserInfoActivity$12 implements IntCallback {
	final UserInfoActivity activity;

	UserInfoActivity$12(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		activity.modifyInfo.affective = result;
		activity.userInfo.affective = result;
		activity.showUserInfo();
	}
}
