/*
 * Edits the user's nickname. The field is prefilled from the "nickName" extra, and a clear button
 * empties it. The confirm button trims the text and submits it through
 * LoginManager.modifyUserInfo. On code 0 the new name goes back to the caller as "myName" with
 * RESULT_OK. start opens the page with request code 2000, so the caller matches that code in its
 * result handler.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInforModify;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;

/**
 * 我页面：修改昵称界面
 * 
 */
public class ModifyNickNameActivity extends BActivity implements View.OnClickListener {

	EditText nickEdit;// 输入框
	private String originalNickName;// 原来的昵称
	private ImageView clearButton;// 清除

	// 按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();// 左取消：关闭页面
			break;
		case R.id.tv_title_right2:// 保存
			saveNickname();
			break;
		}
	}

	// 保存按钮的监听
	public void saveNickname() {

		// Whitespace-only input counts as empty, so it is rejected.
		if (CommonUtil.isEmpty(nickEdit.getText().toString().trim())) {
			CommonUtil.showToast(this.activity, "不能为空");
			return;
		}

		UserInforModify userInforModify = new UserInforModify();
		// Only username is set on the modification object.
		userInforModify.username = nickEdit.getText().toString().trim();

		CommonUtil.showProgress(this.activity);

		LoginManager.getInstance().modifyUserInfo(this.activity, userInforModify, new HttpCallback2() {

			@Override
			public void onSuccess(Response<? extends Result> response) {
				CommonUtil.dismissProgress();
				// A non-zero code shows the server message and keeps the page open for another
				// try.
				if (response.code == 0) {
                    CommonUtil.showToast(activity, "修改成功");
                    Intent intent = new Intent();
                    // The caller receives the trimmed field text under "myName".
                    intent.putExtra("myName",nickEdit.getText().toString().trim());
					setResult(Activity.RESULT_OK, intent);
                    finish();
				} else {
					CommonUtil.showToast(ModifyNickNameActivity.this.activity, response.message);
					return;
				}
			}

			@Override
			public void onStart(Object object) {
			}

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				// A failure only hides the progress; no message is shown and the page stays open.
				CommonUtil.dismissProgress();
			}
		});
	}

	/*********************************
	 * 视图加载
	 ************************************/

	// 简短的启动方法
	public static void start(Activity activity, String nickName) {
		Intent intent = new Intent(activity, ModifyNickNameActivity.class);
		intent.putExtra("nickName", nickName);
		// Request code 2000 is how the caller recognises this page's result.
		activity.startActivityForResult(intent, 2000);
		ActivityUtil.playEnterAnimation(activity);
	}

	// 视图设置
	@Override
	protected void initViews() {
		originalNickName = this.getIntent().getStringExtra("nickName");
		nickEdit = (EditText) findViewById(R.id.et_name);
		// A missing extra leaves the field as laid out.
		if (originalNickName != null)
			nickEdit.setText(originalNickName);

		clearButton = (ImageView) findViewById(R.id.iv_delete);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setText("");
			}
		});

	}

	@Override
	protected String getCenterTitle() {
		return getString(R.string.modify_nickname_title);
	}

	@Override
	protected String getLeftTitle() {
		return getString(R.string.btn_cancel);
	}

	@Override
	protected String getRightTitle2() {
		return getString(R.string.btn_confirm);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.modify_nickname_activity;
	}

}
