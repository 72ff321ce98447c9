/*
 * Screen where a user enters a phone number and a verification code to start a password reset.
 * Text watchers enable the get-code and next buttons. Get-code confirms through ViewUtils, starts
 * a one-second countdown on countdownHandler, and requests the code through LoginManager, with
 * this activity receiving the reply. Next checks the code through CodeVerifyManager and, on status
 * "1", opens RestPasswordActivity with the phone and code. A "finish" broadcast closes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.UserInfo;

import unnamed.CodeVerifyManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.OnCodeSendListener;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class FindPasswordAcitivity extends BaseActivity implements View.OnClickListener,HttpCallback2{

	EditText phoneEditText;
	EditText codeEditText;
	/**
	 * Becomes true only when a countdown expires, and is passed to both confirmSendCode and
	 * requestCode on later sends.
	 */
	boolean voiceCodeEnabled;
	Button getCodeButton;
	private Button nextButton;
	
	/**
	 * Seconds left before get-code is re-enabled. Other code sets it to 1 so that the next 2005
	 * tick drops it to 0 and ends the countdown early.
	 */
	int countdown = 60;
	/**
	 * Message 2005 is one countdown tick, 2006 ends the countdown, and 101 resends with codeType
	 * 1. Starting from 60, the first tick shows 59 at once and the button counts down to 1. The
	 * tick that reaches 0 schedules 2006 one second later.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2005){
				countdown--;
				// No text is set on the final tick, so the label keeps showing 1 until 2006
				// replaces it.
				if(countdown==0){
					countdownHandler.sendEmptyMessageDelayed(2006,1000);
				}else{
					if(getCodeButton!=null){
						getCodeButton.setEnabled(false);
						getCodeButton.setText(countdown+getString(R.string.nregister_miao));
					}
					countdownHandler.sendEmptyMessageDelayed(2005,1000);
				}
			}else if(msg.what==2006){
				countdown=60;
				if(getCodeButton!=null){
					voiceCodeEnabled=true;
					getCodeButton.setEnabled(true);
					getCodeButton.setText("语音验证");
				}
			}else if(msg.what==101){
				// Ends any running countdown on its next tick before sending the codeType 1
				// request.
				countdown=1;
				sendVerifyCode(phoneEditText.getText().toString().trim(),1);
			}
		}
	};
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("finish".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nverificationphone);
		setTitle(null, true, false, true, true, getString(R.string.nregister_forget_pswd), getString(R.string.btn_back), null);
		initView();
		initData();
		linstener();
	}
	
	/**
	 * flag 1 enables and any other flag disables. b 3 targets nextButton and any other b targets
	 * getCodeButton; callers pass 3 or 4.
	 */
	private void setButtonState(int flag,int b){
		if(flag==1){
			if(b==3){
				nextButton.setBackgroundResource(R.drawable.btn_larger_red_bg);
				nextButton.setEnabled(true);
			}else{
				getCodeButton.setBackgroundResource(R.drawable.btn_getcode_bg_selete);
				getCodeButton.setEnabled(true);
			}
		}else{
			if(b==3){
				nextButton.setBackgroundResource(R.drawable.btn_larger_grey_bg);
				nextButton.setEnabled(false);
			}else{
				getCodeButton.setBackgroundResource(R.drawable.btn_getcode_down);
				getCodeButton.setEnabled(false);
			}
		}
	}

	@Override
	protected void linstener() {
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		String phone = getIntent().getStringExtra("phone");
		phoneEditText = (EditText) findViewById(R.id.et_verific_phone);
		codeEditText = (EditText) findViewById(R.id.et_verific_code);
		getCodeButton = (Button) findViewById(R.id.btn_verific_getcod);
		nextButton = (Button) findViewById(R.id.btn_verific_next);

		long cuser = UserPrefs.getInstance(this).getUserId();
		UserInfo users = DBAdapter.instance(this).getUserInfo(cuser);
		// A stored user with a mobile number only clears the field. The "phone" extra below still
		// overrides it.
		if (users != null && !StringUtils.isEmpty(users.mobile)) {
			phoneEditText.setText("");
		}
		if(!StringUtils.isEmpty(phone)){
			phoneEditText.setText(phone.trim());
		}
		// Get-code starts enabled only for exactly 11 trimmed characters.
		if(phoneEditText.getText().toString().trim().length()==11){
			setButtonState(1,4);
		}else{
			setButtonState(2,4);
		}
		// Next always starts disabled because the code field is empty at this point.
		setButtonState(2,3);
		phoneEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Next is recomputed only while the phone is valid; it needs a code of at least 4
				// trimmed characters.
				if (s.toString().trim().length() == 11) {
					setButtonState(1,4);
					if(codeEditText.getText().toString().trim().length()>=4){
						setButtonState(1,3);
					}else{
						setButtonState(2,3);
					}
				} else {
					setButtonState(2,4);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Next is enabled only when both fields pass the same checks as the phone watcher.
				if (s.toString().trim().length() >= 4&&phoneEditText.getText().toString().trim().length() == 11) {
					setButtonState(1, 3);
				} else {
					setButtonState(2, 3);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initData() {
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("finish");  
		// The receiver is registered here and unregistered in onDestroy, so every created instance
		// must reach both.
		registerReceiver(finishReceiver, intentFilter);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
	/**
	 * launch this activity with phonenum
	 * @param activity
	 * @param phoneNum
	 */
	public static void launch(Activity activity,String phoneNum){
		Intent intent = new Intent(activity,FindPasswordAcitivity.class);
		intent.putExtra("phone", phoneNum);
		activity.startActivity(intent);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.btn_verific_getcod:
			String phone = phoneEditText.getText().toString().trim();
			// Only the leading "1" is checked here; the length check is already enforced by the
			// button's enabled state.
			if (phone.startsWith("1")) {
				sendVerifyCode(phone,0);
			} else {
				CommonUtil.showToast(this, getString(R.string.nregsiter_input_phone_warn));
			}
			break;
		case R.id.btn_verific_next:
			submitVerification();
			break;
		default:
			break;
		}
	}
	
	/**
	 * codeType 0 is a user tap and requests server type 1, with this activity as the callback. Any
	 * other codeType requests type 4 with no callback, so its failures are not reported here.
	 */
	private void sendVerifyCode(final String phone,final int codeType) {// 发送验证码
		ViewUtils.confirmSendCode(FindPasswordAcitivity.this, phone, codeType, voiceCodeEnabled, new OnCodeSendListener() {

			@Override
			public void onSuccess(String result) {
				// The countdown starts before the server replies; the failure callbacks below
				// shorten it to end early.
				countdownHandler.sendEmptyMessage(2005);
				if(codeType==0){
					LoginManager.getInstance().requestCode(FindPasswordAcitivity.this, phone, 1, voiceCodeEnabled, FindPasswordAcitivity.this);
				}else{
					LoginManager.getInstance().requestCode(FindPasswordAcitivity.this, phoneEditText.getText().toString().trim(), 4, voiceCodeEnabled, null);
				}
			}

			@Override
			public void onFailure(int errorNo) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	
	/**
	 * submit verification to server
	 */
	private void submitVerification() {
		CommonUtil
				.showProgressDialog(this);
		// Verification uses type 1. The progress dialog shown above is dismissed in both
		// onResponse and onError.
		CodeVerifyManager.getInstance().verifyCode(this, phoneEditText.getText().toString().trim(),codeEditText.getText().toString().trim(), 1, new HttpCallback2() {
			@Override
			public void onData(Object result) {
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Response<? extends Result> result) {
				CommonUtil.dismissProgressDialog();
				// The result is read as a StatusInfo list. A code of 0 with a status other than
				// "1" closes the dialog and shows nothing.
				if(result.code==0){
					if(((Response<StatusInfo>)result).result.get(0).status.equals("1")){
							RestPasswordActivity.start(FindPasswordAcitivity.this, phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(),0);
					}
				}else{
					CommonUtil.showToast(FindPasswordAcitivity.this, result.message);
				}
			}
			
			@Override
			public void onError(Throwable error, int status, String msg) {
				// Errors only close the dialog, and the user gets no message.
				CommonUtil.dismissProgressDialog();
			}
		});
		
	}

	
	
	
	/**
	 * Handles replies to the codeType 0 request. Code 1 is treated as failure: the countdown ends
	 * on its next tick and the server message is shown.
	 */
	@Override
	public void onResponse(Response<? extends Result> result) {
		CommonUtil.dismissProgressDialog();
		if(result.code==1){
			countdown=1;
			CommonUtil.showToast(this, result.message);
		}
		
	}
	@Override
	public void onData(Object result) {
		
	}
	/**
	 * A failed code request ends the countdown early and shows a generic failure message.
	 */
	@Override
	public void onError(Throwable error, int status, String msg) {
		countdown=1;
		CommonUtil.showToast(this, getString(R.string.nregister_getcode_fail));
		CommonUtil.dismissProgressDialog();
	}
	

	
	
}
