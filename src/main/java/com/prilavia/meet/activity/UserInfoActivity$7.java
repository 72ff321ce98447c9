/*
 * Handles the profile fetch reply and acts only on code 0. The first result becomes the activity's
 * profile, is drawn, and is written to the database along with its photos, keyed by the profile's
 * own id. An empty result shows a lost-profile toast.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import java.util.ArrayList;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;

class UserInfoActivity$7 implements HttpCallback2 {
	final UserInfoActivity activity;

	UserInfoActivity$7(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Object task) {

	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		if (response.code == 0) {
			ArrayList<? extends Result> result = response.result;
			// Any exception from the cast, the redraw or the database writes is caught and
			// dropped, so the callback never throws.
			try {
				if (result != null && result.size() > 0) {
					activity.userInfo = (UserInfo) result.get(0);
					activity.showUserInfo();
					DBAdapter.instance(activity.mContext).insertUserInfo(
							activity.mContext, activity.userInfo,
							4);
					DBAdapter.instance(activity.mContext)
							.insertPhotoinfoList(
									activity.userInfo.photos,
									activity.userInfo.id);
				} else {
					CommonUtil.showToast(activity.mContext,
							activity.getString(R.string.user_profile_lose));
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onFailure(Throwable error, int statusCode,
			String errorText) {

	}
}
