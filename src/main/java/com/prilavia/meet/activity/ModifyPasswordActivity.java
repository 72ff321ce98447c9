/*
 * Changes the user's password. onCreate sets the layout and a title bar with a save button, then
 * wires the views. The save button runs submit, which checks both fields and calls
 * LoginManager.modifyPassword with the stored user id. The activity itself is passed as the HTTP
 * callback. A success with status "1" shows a message and closes the page.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.UserPrefs;

/**
 * 修改密码
 * 
 * 
 */
public class ModifyPasswordActivity extends BaseActivity implements HttpCallback2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_password_activity);
		this.setTitle(null, true, true, true, true, getString(R.string.system_password), null, getString(R.string.btn_save));
		initView();
		linstener();
		initData();
	}

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;

	@Override
	protected void initView() {
		this.oldPasswordEdit = (EditText) findViewById(R.id.et_pastPwd);
		this.newPasswordEdit = (EditText) findViewById(R.id.et_newPwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ll_title_right:
			submit();
			break;
		}
	}

	private void submit() {
		String old = oldPasswordEdit.getText().toString().trim();
		String news = newPasswordEdit.getText().toString().trim();

		// After trimming, the first space is removed and at least 6 characters must remain.
		// Example: "abc 12" becomes "abc12", length 5, so it is rejected, while "abc 123" becomes
		// "abc123", length 6, so it passes.
		if (CommonUtil.isEmpty(old) || CommonUtil.isEmpty(news) || news.trim().replaceFirst(" ", "").length() <= 5) {
			CommonUtil.showToastRes(this, R.string.hint_password_size_error);
			return;
		}
		CommonUtil.showProgress(this);

		// The stored user id is sent as a string, along with the trimmed old and new passwords.
		LoginManager.getInstance().modifyPassword(this, String.valueOf(UserPrefs.getInstance(this).getUserId()), old, news, this);
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
		ActivityUtil.playEnterAnimation(activity);
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		CommonUtil.dismissProgress();
        // Code 0 with a status other than "1" returns without a message and leaves the page open.
        if (response.code == 0) {
            StatusInfo statusInfo = (StatusInfo) response.result.get(0);
            if ("1".equals(statusInfo.status)) {
                CommonUtil.showToastRes(this, R.string.hint_revise_success);
                finish();
            }
            return;
        }
        CommonUtil.showToast(this, response.message);
	}

	@Override
	public void onStart(Object object) {
		CommonUtil.dismissProgress();
	}

	@Override
	public void onFailure(Throwable e, int errorNo, String strMsg) {
		CommonUtil.dismissProgress();
	}
}
