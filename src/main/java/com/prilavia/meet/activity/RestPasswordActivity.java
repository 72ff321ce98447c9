/*
 * Sets a new password after checking it on the device, either after a forgotten-password code or
 * for a user who is logged in. Both types call the same LoginManager.resetPassword, passing the
 * phone and code extras. After success, type 0 sends the "finish" broadcast and opens phone
 * log-in, while type 1 only closes this screen. Errors show the message that comes with them.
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

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;

/**
 * A new password: type 0 for the phone with the reset captcha it was sent (from
 * FindPasswordAcitivity; log-in follows), type 1 for the logged-in user (phone and code null).
 */
public class RestPasswordActivity extends BaseActivity implements HttpCallback2 {
    private EditText passwordEdit, confirmEdit;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_password_activity);
        setTitle(null, true, false, true, true, getString(R.string.nregister_forget_pswd), null, null);
        // A missing extra gives 0, so the screen then behaves as the forgotten-password flow.
        type = getIntent().getIntExtra("type", 0);
        passwordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_reset_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_finish:
                String password = passwordEdit.getText().toString().trim();
                // 6 to 16 characters are allowed, counted after trimming. For example, 5 or 17
                // characters are refused.
                if (password.length() < 6 || password.length() > 16) {
                    CommonUtil.showToast(this, "请输入6-16位密码");
                } else if (!password.equals(confirmEdit.getText().toString().trim())) {
                    CommonUtil.showToast(this, "两次输入的密码不一致");
                } else {
                    CommonUtil.showProgress(this);
                    // The phone and code come from the intent as they are, so for type 1 both are
                    // null.
                    LoginManager.getInstance().resetPassword(this, getIntent().getStringExtra("phone"),
                            getIntent().getStringExtra("code"), password, this);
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
            CommonUtil.showToast(this, "密码已修改");
            if (type == 0) {
                // The find-password and log-in screens close; log-in starts anew with the new password.
                sendBroadcast(new Intent("finish"));
                // The broadcast is sent before log-in starts, so the screens that listen for
                // "finish" close while a fresh log-in screen opens.
                LoginPhoneActivity.start(this);
            }
            // Both types close this screen after a success; only a refusal keeps it open.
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
        // Unlike the registering screen, this one shows the error's own message.
        CommonUtil.showToast(this, msg);
    }

    /**
     * Pass type 0 with the phone and the code it was sent, or type 1 with null for both.
     */
    public static void start(Activity activity, String phone, String code, int type) {
        Intent intent = new Intent(activity, RestPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
