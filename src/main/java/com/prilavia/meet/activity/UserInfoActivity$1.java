/*
 * Receiver that the profile screen registers for the "update" action; each such broadcast makes
 * the activity fetch the profile again from the server.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserInfoActivity$1 extends BroadcastReceiver {
	final UserInfoActivity activity;

	UserInfoActivity$1(UserInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("update".equals(action)) {
			activity.fetchUserInfo();
		}
	}
}
