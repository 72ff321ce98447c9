/*
 * First registration step: collects a phone number, an SMS code and a password, and registers the
 * account. Requesting a code disables its button, and a background countdown thread re-enables it
 * after 60 seconds through a Handler. Registration checks the fields locally first. On success it
 * stores the new user id, the mobile number and the user record, then opens RegisterActivity2 and
 * closes itself. A "finish" broadcast, such as the one RegisterActivity2 sends after saving, also
 * closes this screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.CaptchaRequest;
import com.prilavia.meet.request.RegisterRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhoneTextWatcher;
import com.umeng.analytics.MobclickAgent;

public class RegisterOneActivity extends BaseActivity {
    private TextView tvNextStep, tvIdentifyingCode, tvUserProtocol;
    private EditText etPhoneNumber, etPassword, etCaptchas;
    private ImageView iv_delete;
    /**
     * Phone number handed over by invoke. It is copied into the phone field.
     */
    private String number;
    /**
     * Built on the thread that constructs the activity, so handleMessage runs there and can update
     * views. msg.what carries the seconds left from Countdown. Every message greys out and
     * disables the code button with that count; the message whose what is 0 then restores the
     * orange, enabled button and its plain label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvIdentifyingCode.setText("获取验证码" + msg.what + "秒");
            tvIdentifyingCode.setBackgroundResource(R.drawable.btn_validate_gray);
            tvIdentifyingCode.setTextColor(getResources().getColor(R.color.white));
            tvIdentifyingCode.setEnabled(false);
            if (msg.what == 0) {
                tvIdentifyingCode.setBackgroundResource(R.drawable.btn_validate_orange);
                tvIdentifyingCode.setTextColor(getResources().getColor(R.color.white));
                tvIdentifyingCode.setEnabled(true);
                tvIdentifyingCode.setText("获取验证码");
            }

        }
    };
    /**
     * Closes this screen on any "finish" broadcast, including the one RegisterActivity2 sends
     * after a successful save.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_one;
    }

    @Override
    public void listener() {
        tvNextStep.setOnClickListener(this);
        etPhoneNumber.setOnClickListener(this);
        tvIdentifyingCode.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The "number" extra is the one invoke puts into the intent.
        number = this.getIntent().getExtras().getString("number");
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tvIdentifyingCode = (TextView) findViewById(R.id.tv_identifying_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etCaptchas = (EditText) findViewById(R.id.et_captchas);
        tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        Utils.showKeyBoard(etPhoneNumber);


        etPhoneNumber.setText(number);
        // The watcher is added after setText, so the prefilled number does not pass through it.
        etPhoneNumber.addTextChangedListener(new PhoneTextWatcher(etPhoneNumber));
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "注册";
    }

    /**
     * Opens this screen with the given phone number as the "number" extra, which initView
     * prefills.
     */
    public static void invoke(Activity activity, String number) {
        Intent intent = new Intent(activity, RegisterOneActivity.class);
        intent.putExtra("number", number);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        registerReceiver(mFinishReceiver, intentFilter);
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.iv_delete:
                etPhoneNumber.setText("");
                break;
            case R.id.tv_identifying_code:
                if ("".equals(etPhoneNumber.getText().toString().trim())) {
                    Utils.showToast("请输入手机号");
                } else if (etPhoneNumber.length() < 13) {
                    Utils.showToast("手机号位数不对请重新输入");
                } else {
                    HttpManager.getInstance().get(
                            new CaptchaRequest(mContext, etPhoneNumber.getText().toString().trim()
                                    .replaceAll(" ", ""), "1"), new HttpManager.OnHttpListener() {
                                @Override
                                public void onHttpStart() {
                                    super.onHttpStart();
                                    DialogUtils.showDialog(mContext);
                                }

                                @Override
                                public void onSuccess(int errorNo, ResponseObject<Result> rsp) {
                                    super.onSuccess(errorNo, rsp);
                                    DialogUtils.closeDialog();
                                    // A code was sent, so the 60-second lockout of the button
                                    // starts.
                                    if (rsp.code == HttpCode.SUCCESS) {
                                        Countdown();
                                    } else {
                                        Utils.showToast(rsp.message);
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    DialogUtils.closeDialog();
                                    super.onFailure(t, errorNo, strMsg);
                                }
                            });
                }
                break;
            case R.id.tv_user_protocol:
                //进入用户协议
                WebViewActivity.invoke(mContext, "用户协议", "http://m.app.example/html/qingganxieyi/xieyi.html");
                break;
            case R.id.tv_next_step:
                // Values are only trimmed here; netRegister validates them.
                String mobile = etPhoneNumber.getText().toString().trim();
                String captchas = etCaptchas.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                netRegister(mobile, captchas, password);
                break;
        }
    }

    /**
     * Checks in order: an empty mobile, an empty code, then a password shorter than 6 characters.
     * Because the length check comes before the empty check, an empty password gets the "6-16"
     * message. On SUCCESS it stores the user id, the trimmed mobile text (spaces kept) and the
     * user record, then opens RegisterActivity2 and finishes.
     */
    private void netRegister(final String mobile, String captchas, String password) {

        if (Utils.isEmpty(mobile)) {
            Utils.showToast("手机号码为空");
        } else if (Utils.isEmpty(captchas)) {
            Utils.showToast("验证码为空");
        } else if (password.length() < 6) {
            Utils.showToast("密码为6-16位字母/数字");
        } else if (Utils.isEmpty(password)) {
            Utils.showToast("密码为空");
        } else {
            // The analytics event is logged once for each attempt that passes validation, before
            // the request is sent.
            MobclickAgent.onEvent(UUApp.instance, "A1_register");
            // The request re-reads the field texts rather than using the parameters, and strips
            // spaces from the phone number only.
            HttpManager.getInstance().get(
                    new RegisterRequest(mContext, etPhoneNumber.getText().toString().trim()
                            .replaceAll(" ", ""), etPassword.getText().toString().trim(),
                            etCaptchas.getText().toString().trim()), new HttpManager.OnHttpListener() {
                        @Override
                        public void onHttpStart() {
                            super.onHttpStart();
                            DialogUtils.showDialog(mContext);
                        }

                        @Override
                        public void onSuccess(int errorNo, ResponseObject<Result> rsp) {
                            super.onSuccess(errorNo, rsp);
                            DialogUtils.closeDialog();
                            if (rsp.code == HttpCode.SUCCESS) {
                                UserInfo userInfo = (UserInfo) rsp.result;
                                PreManager.instance(mContext).setUserId(userInfo.userId);
                                PreManager.instance(mContext).setMobile(mobile);
                                DBAdapter.instance(mContext).insertUserInfo(userInfo);
                                RegisterActivity2.invoke(mContext);
                                finish();
                            } else {
                                Utils.showToast(rsp.message);
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DialogUtils.closeDialog();
                        }
                    });

        }
    }


    /**
     * A background thread sends 61 messages, counting from 60 down to 0, one per second, and it
     * also sleeps after the final 0. An interrupt only prints the stack trace, and the loop
     * carries on.
     */
    public void Countdown() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i <= 60; i++) {
                    try {
                        handler.sendEmptyMessage(60 - i);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
