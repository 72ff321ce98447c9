/*
 * Handles the server reply to submitting pending profile changes, and dismisses the loading
 * indicator first in both the success and failure paths. A non-empty result replaces the
 * activity's profile, caches it and shows a saved toast. It then swaps modifyInfo for an empty
 * one, so later submits carry only new edits. A reply with code 1 and ret 301004 shows a no-change
 * toast instead.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.UserInforModify;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;

class UserInfoActivity$5 implements HttpCallback2 {
	final UserInfoActivity activity;

	UserInfoActivity$5(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Object task) {

	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		CommonUtil.dismissLoading();
		if (response != null && response.result != null
				&& response.result.size() > 0) {
			UserInfo info = (UserInfo) response.result.get(0);
			if (info != null) {
				activity.userInfo = info;
				activity.saveUserInfoLocally();
				CommonUtil.showToast(activity.mContext, "保存成功");
				activity.modifyInfo = null;
				activity.modifyInfo = new UserInforModify();
			}
		} else if (response.code == 1 && response.ret == 301004) {
			CommonUtil.showToast(activity.mContext, "无任何修改");
		}
	}

	@Override
	public void onFailure(Throwable error, int statusCode,
			String errorText) {
		CommonUtil.dismissLoading();

	}
}
