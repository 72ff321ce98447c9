/*
 * Changes the account password. The save button in the title reads the three fields, trims them
 * and passes them to netchange, which checks them before sending ChangePassswordRequest with the
 * old and new passwords. A progress dialog covers the request from its start until success or
 * failure, and only a SUCCESS code closes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ChangePassswordRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

/**
 * 修改密码界面
 */
public class ChangePassswordActivity extends BaseActivity {
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etAgainPassword;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_password;
	}

	@Override
	public void initView() {
		etOldPassword = (EditText) findViewById(R.id.et_old_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		etAgainPassword = (EditText) findViewById(R.id.et_again_password);
		Utils.showKeyBoard(etOldPassword);
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleContent() {
		return "修改密码";
	}

	@Override
	public String setTitleRightText() {
		return "保存";
	}

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, ChangePassswordActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 校验输入后调用网络接口修改密码
	 */
	private void netchange(String oldpassword, String newpassword, String againpassword) {
		// The checks run in this order and stop at the first failure. The length check comes
		// first, so an empty new password (length 0) gets the length message. Example: abc12 has 5
		// characters and is rejected, while abc123 passes this check.
		if (newpassword.length() < 6) {
			Utils.showToast("密码为6-16位字母/数字");
		} else if (Utils.isEmpty(oldpassword)) {
			Utils.showToast("旧密码为空");
		} else if (Utils.isEmpty(newpassword)) {
			Utils.showToast("新密码为空");
		} else if (Utils.isEmpty(againpassword)) {
			Utils.showToast("确认新密码为空");
		} else if (!newpassword.equals(againpassword)) {
			Utils.showToast("两次密码不一致");
		} else if (!etNewPassword.getText().toString().trim()
				.equals(etAgainPassword.getText().toString().trim())) {
			Utils.showToast("两次密码不一致");
		} else {
			// The request re-reads and trims the fields instead of using the parameters; for the
			// same input these strings equal the validated ones.
			HttpManager.getInstance().get(new ChangePassswordRequest(mContext, etOldPassword.getText()
					.toString().trim(), etNewPassword.getText().toString().trim()), new HttpManager.OnHttpListener() {
				@Override
				public void onHttpStart() {
					super.onHttpStart();
					// The dialog is opened in onHttpStart rather than before the call.
					DialogUtils.showDialog(mContext);
				}

				@Override
				public void onSuccess(int code, ResponseObject<Result> result) {
					super.onSuccess(code, result);
					DialogUtils.closeDialog();
					// Any other code keeps the screen open and shows the server's message so the
					// user can try again.
					if (result.code == HttpCode.SUCCESS) {
						Utils.showToast("修改密码成功");
						finish();
					} else {
						Utils.showToast(result.message);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failure closes the dialog without a toast and leaves the entered text in
					// place.
					DialogUtils.closeDialog();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				// All three inputs are trimmed before validation.
				final String oldpassword = etOldPassword.getText().toString().trim();
				final String newpassword = etNewPassword.getText().toString().trim();
				final String againpassword = etAgainPassword.getText().toString().trim();
				/** 调用接口修改密码 */
				this.netchange(oldpassword, newpassword, againpassword);
				break;
			default:
				break;
		}
	}
}
