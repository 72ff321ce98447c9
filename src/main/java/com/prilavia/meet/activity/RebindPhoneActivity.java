/*
 * Lets the user replace the bound phone number by requesting a code for a new number and then
 * verifying it. requestCaptcha checks the number, starts the button countdown through timerHandler
 * and calls sendCode. rebindPhone checks both inputs and calls verifyCode. The handler and the
 * reply callbacks share countdown, captchaButton, newPhone and voiceCodeSent with this class.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.taldelor.api.utils.StringUtil;

import unnamed.ActivityUtil;
import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.StringUtils;

/**
 * 更换绑定手机号
 *
 */
public class RebindPhoneActivity extends BActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	private String currentPhone;
	private TextView currentPhoneText;
	String newPhone;
	Button captchaButton;
	/**
	 * Seconds left on the captcha button. A value of 1 or less ends the countdown at the next
	 * tick.
	 */
	int countdown = 60;
	/**
	 * False until the first countdown reset, which decides the button label.
	 */
	boolean voiceCodeSent;
	/**
	 * Created with the activity, so its messages run on the thread that created the activity.
	 */
	Handler timerHandler = new RebindPhoneActivity$1(this);
	@Override
	protected int getLayoutId() {
		return R.layout.rebind_activity;
	}
	@Override
	protected String getCenterTitle() {
		return "更改绑定手机";
	}
	@Override
	protected String getLeftTitle() {
		return "账号设置";
	}
	
	public static void start(Activity activity, String phone) {
		Intent intent = new Intent(activity, RebindPhoneActivity.class);
		intent.putExtra("phoneNum", phone);
		// Started for a result with request code 2000, using the shared slide-in transition.
		activity.startActivityForResult(intent, 2000);
		ActivityUtil.slideIn(activity);
	}
	@Override
	protected void initViews() {
		// The current number arrives as the phoneNum extra written by start, and requestCaptcha
		// compares the new number against it.
		currentPhone = getIntent().getStringExtra("phoneNum");
		currentPhoneText = (TextView) findViewById(R.id.tvCurrrentPhone);
		currentPhoneText.setText("当前号码为："  + currentPhone);
		phoneInput = (EditText) findViewById(R.id.et_register_detail_phone);
		codeInput = (EditText) findViewById(R.id.et_register_detail_code);
		captchaButton = (Button) findViewById(R.id.btn_register_captch);
		captchaButton.setOnClickListener(this);
		findViewById(R.id.btn_register_detail_finish).setOnClickListener(this);
		super.initViews();
	}
	
	private void requestCaptcha(int sex, boolean voiceCode) {

		newPhone = phoneInput.getText().toString().trim();
		// A number is accepted only if it has 11 characters and starts with 1; a 10-character
		// input is rejected, and other characters are not checked.
		if (StringUtils.isEmpty(newPhone) || !newPhone.startsWith("1")
				|| newPhone.length() != 11) {
			CommonUtil.showToast(RebindPhoneActivity.this, "请输入手机号");
		} else if(currentPhone.equals(newPhone)){
			CommonUtil.showToast(RebindPhoneActivity.this, "请输入新手机号");
		} else {
			// The countdown starts before the request is sent, and the reply callback can cut it
			// short by setting countdown to 1.
			countdown = 60;
			timerHandler.sendEmptyMessage(1003);

			// newPhone keeps the number the code went to, for rebindPhone and the handler.
			LoginManager.getInstance().sendCode(this, newPhone, sex, voiceCode, captchCallback);
		}
	}

	/**
	 * One callback instance is shared by every code request.
	 */
	private HttpCallback2 captchCallback = new RebindPhoneActivity$3(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.btn_register_captch:
			requestCaptcha(5, false);
			break;
		case R.id.btn_register_detail_finish:
			rebindPhone();
			break;
		default:
			break;
		}
	}
	
	private void rebindPhone() {

		if (StringUtil.isEmpty(phoneInput.getText().toString().trim())) {
			CommonUtil.showToast(null, "手机号不能为空");
			return;
		}
		if (StringUtil.isEmpty(codeInput.getText().toString())) {
			
			CommonUtil.showToast(null, "验证码不能为空");
			return;
		}

		CommonUtil.showLoading(RebindPhoneActivity.this);
		// The field is read only when no code has been requested yet. Otherwise the number the
		// code was sent to is verified, even if the field has changed since.
		if (StringUtil.isEmpty(newPhone)) {
			newPhone = phoneInput.getText().toString().trim();
		}
		ApiManager.getInstance().verifyCode(RebindPhoneActivity.this, newPhone, codeInput.getText().toString(), 
				new RebindPhoneActivity$2(this));
		
	}
	
}
