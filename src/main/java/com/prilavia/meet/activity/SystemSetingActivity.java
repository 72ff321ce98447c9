/*
 * Shows the system settings screen: a password row, a notice switch, a rating row and a title-bar
 * logout. The notice switch keeps switchOn inverted. toggleNotice draws and applies the current
 * state and then flips the flag; initData calls it once to display the stored setting, and finish
 * writes !switchOn back to UserPrefs. The password row asks the server for the password status and
 * opens the modify or the reset screen from passwordCallback. The row is hidden when the stored
 * prefs report a password.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.WebViewActivity;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.LoginManager;
import unnamed.NoticeManager;
import unnamed.PasswordVerifyCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class SystemSetingActivity extends BaseActivity {

	private View passwordItem;
	private View noticeItem;
	private View gradeItem;

	private boolean hasPassword;
	/**
	 * Once initData has run, this holds the opposite of the notice state last shown and applied.
	 */
	private boolean switchOn;
	private ImageView switchImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_seting_activity);

		setTitle(null, true, false, true, true, getString(R.string.system_setting), null, null);
		initView();
		initData();
		linstener();
	}

	@Override
	protected void initData() {
		hasPassword = UserPrefs.getInstance(this).hasPassword();
		switchOn = UserPrefs.getInstance(this).isNoticeOn();
		hidePasswordItem();
		// This call shows the stored notice state, applies it on the server and flips switchOn
		// each time the screen opens.
		toggleNotice();
	}

	private void hidePasswordItem() {
		if(hasPassword){
			passwordItem.setVisibility(View.GONE);
		}
	}

	@Override
	protected void linstener() {
		passwordItem.setOnClickListener(this);
		noticeItem.setOnClickListener(this);
		gradeItem.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		passwordItem = findViewById(R.id.rl_system_password);
		noticeItem = findViewById(R.id.rl_system_notice);
		gradeItem = findViewById(R.id.rl_system_grade);
		switchImage = (ImageView) findViewById(R.id.cb_system_switch);
	}

	public static void start(Activity fromAct) {
		Intent intent = new Intent(fromAct, SystemSetingActivity.class);
		fromAct.startActivity(intent);
		ActivityUtil.applyTransition(fromAct);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ll_title_right:
			logout();
			break;
		case R.id.rl_system_password:
			// The status query runs only when a network is available; otherwise a slow-network
			// toast is shown and nothing is requested.
			if (CommonUtil.isNetworkAvailable(this)) {
				LoginManager.getInstance().queryPasswordStatus(this, passwordCallback);
			} else {
				CommonUtil.showToast(this, R.string.net_slow_msg);
			}
			
			break;
		case R.id.rl_system_grade:
			String url = "http://api.example/text/andriodChannelList";
			String title = "评分";
			WebViewActivity.invoke(this, title, url);
			break;
		case R.id.rl_system_notice:
			toggleNotice();
			break;
		}
	}

	/**
	 * switchOn is flipped on every call, including the one from initData. Afterwards it holds the
	 * opposite of the state just shown and applied, and saveNoticeSetting compensates for that.
	 */
	private void toggleNotice() {
		if (switchOn) {
			switchImage.setBackgroundResource(R.drawable.avoid_switch_on);
			switchOn = false;
			NoticeManager.getInstance().enable(this);
		} else {
			switchImage.setBackgroundResource(R.drawable.avoid_switch_off);
			switchOn = true;
			NoticeManager.getInstance().disable(this, false);
		}
	}

	private void saveNoticeSetting() {
		// Trace: a stored "on" sets switchOn true, and initData's toggle shows on and sets it
		// false, so this saves true. One tap then shows off and sets it true, so this saves false.
		UserPrefs.getInstance(this).setNoticeOn(!switchOn);
	}

	@Override
	public void finish() {
		// The notice choice is written only here, so it is saved whenever the screen closes
		// through finish, including the title-bar back button.
		saveNoticeSetting();
		super.finish();
	}
	
	private ResponseCallback logoutCallback = new ResponseCallback() {
		
		@Override
		public void onSuccess(Object result) {
			
		}
		
		@Override
		public void onResponse(Response<? extends Result> response) {
			if(response != null && response.code == 0 && response.result.size() > 0){
				StatusInfo status = (StatusInfo) response.result.get(0);
				if(status != null && !StringUtils.isEmpty(status.status) && "1".equals(status.status)){
					logout();
				}else if(status != null && !StringUtils.isEmpty(status.status) && "0".equals(status.status)){
					verifyPassword();
				}else{
					CommonUtil.showToast(SystemSetingActivity.this, "退出失败");
				}
			}else{
				CommonUtil.showToast(SystemSetingActivity.this, "退出失败");
			}
		}
		
		@Override
		public void onError(Throwable error, int errorNumber, String errorMessage) {
			
		}
	};

	final void logout(){
		CommonUtil.logout(mContext);
	}
	
	/**
	 * Asks for the password in a dialog. Confirming opens the reset screen in mode 1 with null
	 * arguments. onFailed logs the user out whatever the failure count, and cancelling leaves the
	 * screen as it is.
	 */
	final void verifyPassword(){
		ViewUtils.showPasswordDialog(this, new PasswordVerifyCallback() {
			
			@Override
			public void onConfirm(String password) {
				RestPasswordActivity.start(SystemSetingActivity.this, null, null, 1);
			}
			
			@Override
			public void onFailed(int failedTimes) {
				logout();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	/**
	 * Handles the answer to queryPasswordStatus sent from the password row. Its onSuccess body is
	 * empty, so every visible result comes from onResponse or onError.
	 */
	private ResponseCallback passwordCallback = new ResponseCallback() {
		
		@Override
		public void onSuccess(Object result) {
			
		}
		
		@Override
		public void onResponse(Response<? extends Result> response) {
			// Status "1" opens password modification and "0" opens reset in mode 1. Other values
			// change nothing on screen; errors show a toast.
			if(response != null && response.code == 0 && response.result.size() > 0){
				StatusInfo status = (StatusInfo) response.result.get(0);
				if(status != null && !StringUtils.isEmpty(status.status) && "1".equals(status.status)){
					ModifyPasswordActivity.start(SystemSetingActivity.this);
				}else if(status != null && !StringUtils.isEmpty(status.status) && "0".equals(status.status)){
					RestPasswordActivity.start(SystemSetingActivity.this, null, null, 1);
				}
			}
		}
		
		@Override
		public void onError(Throwable error, int errorNumber, String errorMessage) {
			CommonUtil.showToast(SystemSetingActivity.this, R.string.net_slow_msg);
		}
	};
	
}
