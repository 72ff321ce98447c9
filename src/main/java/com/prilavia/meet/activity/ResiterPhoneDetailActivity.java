/*
 * First step of registering. It checks the phone number and password on the device and asks
 * LoginManager to create the account, with this activity as the callback. When the response code
 * is 0, the new user id, the phone number and the encrypted password are stored in UserPrefs. The
 * details step then starts with that id, and this screen closes. Any failure shows a message and
 * leaves the screen open so the user can try again.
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
import com.prilavia.meet.model.UserInfo;

import unnamed.CipherUtils;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.ResumeStyle;
import unnamed.UserPrefs;

/**
 * Registering, first step: the phone number and a password make the account (step 1); the
 * details follow in ResiterDetailActivity.
 */
public class ResiterPhoneDetailActivity extends BaseActivity implements HttpCallback2 {
    private EditText phoneEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resiter_phone_detail_activity);
        setTitle(null, true, false, true, true, getString(R.string.landing_register_detail), null, null);
        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        // Prefills the number passed by start(); from the landing screen it is empty.
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.btn_register_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_next:
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The number must be exactly 11 characters and start with "1". For example,
                // "13800000000" passes, while a 10-character number or one starting with "2" is
                // refused.
                if (phone.length() != 11 || !phone.startsWith("1")) {
                    CommonUtil.showToast(this, getString(R.string.nregsiter_input_phone_warn));
                } else if (password.length() < 6) {
                    CommonUtil.showToast(this, "密码至少6位");
                } else {
                    CommonUtil.showProgress(this);
                    // The answer arrives in onResponse or onError, and both of them dismiss the
                    // progress shown just above.
                    LoginManager.getInstance().registerPhone(this, phone, password, this);
                }
                break;
            case R.id.ll_title_left:
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onResponse(Response<? extends Result> response) {
        CommonUtil.dismissProgress();
        if (response.code == 0) {
            // On success the first result is taken to be the new UserInfo; its id keys both the
            // stored account and the stored password.
            UserInfo userInfo = (UserInfo) response.result.get(0);
            // The fields are read again here, so the values stored are whatever the fields hold
            // when the answer comes.
            UserPrefs.getInstance(this).saveAccount(userInfo.id, phoneEdit.getText().toString().trim());
            UserPrefs.getInstance(this).savePassword(userInfo.id, CipherUtils.encrypt(passwordEdit.getText().toString().trim()));
            // The details step starts with an empty second argument, two zero values and the
            // JIANJIAN resume style. Finishing afterwards means that back from the details step
            // does not return here.
            ResiterDetailActivity.start(this, userInfo.id, "", 0, 0, ResumeStyle.JIANJIAN.getValue());
            finish();
        } else {
            CommonUtil.showToast(this, response.message);
        }
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onError(Throwable e, int code, String msg) {
        CommonUtil.dismissProgress();
        // A transport failure shows a fixed message; server refusals come through onResponse
        // instead.
        CommonUtil.showToast(this, getString(R.string.nregister_login_status_fail));
    }

    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, ResiterPhoneDetailActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }
}
