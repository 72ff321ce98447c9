/*
 * Lets a user reset a forgotten password by phone number. Tapping the code button checks the phone
 * field and asks the server for a verification code; on success it starts a 60-second countdown.
 * Tapping finish checks the phone, code and password fields and sends the reset request. Both
 * requests go through HttpManager and show a progress dialog while they run. The countdown runs on
 * a background thread that posts each remaining second to a Handler, which updates and locks the
 * code button on the UI thread until the count reaches zero.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.CaptchaRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.RetrievePasswordRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhoneTextWatcher;

/**
 * title: 找回密码
 */

public class RetrievePasswordActivity extends BaseActivity {


    private EditText etPhoneNumber;
    private TextView tvIdentifyingCode;
    private EditText etPassword;
    private EditText etCaptchas;
    private TextView tvFinish;
    private ImageView iv_delete;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_retrieve_password;

    }

    @Override
    public void initView() {
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        tvIdentifyingCode = (TextView) findViewById(R.id.tv_identifying_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etCaptchas = (EditText) findViewById(R.id.et_captchas);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // Focuses the phone field with the keyboard up, so the user can type the number as soon as
        // the screen opens.
        Utils.showKeyBoard(etPhoneNumber);
        // The watcher acts on the phone field's text as it changes. The code below strips spaces
        // before sending, so spaces in the field never reach either request.
        etPhoneNumber.addTextChangedListener(new PhoneTextWatcher(etPhoneNumber));
    }

    @Override
    public void listener() {
        tvIdentifyingCode.setOnClickListener(this);
        etPhoneNumber.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "找回密码";
    }

    /**
     * Starts this screen from the given activity with no extras, so it opens with empty fields.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, RetrievePasswordActivity.class);
        activity.startActivity(intent);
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
                // Trimmed text is tested for emptiness, so a field holding only spaces counts as
                // empty and shows the prompt.
                if ("".equals(etPhoneNumber.getText().toString().trim())) {
                    Utils.showToast("请输入手机号");
                } else if (etPhoneNumber.length() < 13) {
                    Utils.showToast("手机号位数不对请重新输入");
                } else {
                    // Spaces are removed before the number goes into CaptchaRequest along with the
                    // fixed value "2". The request fires only when both checks above pass.
                    HttpManager.getInstance().get(new CaptchaRequest(mContext, etPhoneNumber.getText().toString()
                            .trim().replaceAll(" ", ""), "2"), new HttpManager.OnHttpListener() {
                        @Override
                        public void onHttpStart() {
                            super.onHttpStart();
                            DialogUtils.showDialog(mContext);
                        }

                        @Override
                        public void onSuccess(int handlerId, ResponseObject<Result> result) {
                            // The dialog is closed first on every response, whatever its code.
                            DialogUtils.closeDialog();
                            super.onSuccess(handlerId, result);

                            // Only a success code starts the countdown. Any other code shows the
                            // server's message and leaves the button enabled for another try.
                            if (result.code == HttpCode.SUCCESS) {
                                Countdown();
                            } else {
                                Utils.showToast(result.message);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // Closes the dialog on a network failure; the listener's base method
                            // handles the rest.
                            DialogUtils.closeDialog();
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                }
                break;
            case R.id.tv_finish:
                // All three values are trimmed here. Spaces inside the phone number are removed
                // only when the request is built.
                String mobile = etPhoneNumber.getText().toString().trim();
                String captchas = etCaptchas.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                complete(mobile, captchas, password);
                break;
        }
    }

    /**
     * Validates phone, code and password in that order and shows one toast for the first failing
     * field. Only when every check passes is the reset request sent, with the space-stripped phone
     * number.
     */
    public void complete(String mobile, String captchas, String password) {
        if (Utils.isEmpty(mobile)) {
            Utils.showToast("手机号码为空");
        } else if (Utils.isEmpty(captchas)) {
            Utils.showToast("验证码为空");
        } else if (password.length() < 6) {
            Utils.showToast("密码为6-16位字母/数字");
        } else if (Utils.isEmpty(password)) {
            Utils.showToast("密码为空");
        } else {

            DialogUtils.showDialog(mContext);
            HttpManager.getInstance().get(new RetrievePasswordRequest(mContext, mobile.replaceAll(" ", ""),
                    password, captchas), new HttpManager.OnHttpListener() {
                @Override
                public void onSuccess(int handlerId, ResponseObject<Result> result) {
                    DialogUtils.closeDialog();
                    super.onSuccess(handlerId, result);
                    // On success the screen finishes. On an error code the fields stay as entered,
                    // so the user can correct them.
                    if (result.code == HttpCode.SUCCESS) {
                        DialogUtils.closeDialog();
                        Utils.showToast("密码修改成功");
                        RetrievePasswordActivity.this.finish();
                    } else {
                        Utils.showToast(result.message);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Closes the dialog after a failure so the screen can be used again.
                    DialogUtils.closeDialog();
                }

                @Override
                public void onHttpStart() {
                    super.onHttpStart();
                    DialogUtils.showDialog(mContext);
                }
            });
        }

    }

    /**
     * Each message's what field is the number of seconds left. Any value above zero shows the
     * count on a gray, disabled button. Zero restores the orange, enabled button and its plain
     * label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvIdentifyingCode.setText("获取验证码" + msg.what + "秒");
            tvIdentifyingCode.setBackgroundResource(R.drawable.btn_validate_gray);
            tvIdentifyingCode.setTextColor(getResources().getColor(R.color.white));
            tvIdentifyingCode.setEnabled(false);
            // For 0 the gray settings above are overridden in the same call, so the final state is
            // enabled.
            if (msg.what == 0) {
                tvIdentifyingCode.setBackgroundResource(R.drawable.btn_validate_orange);
                tvIdentifyingCode.setTextColor(getResources().getColor(R.color.text_bottom_p));
                tvIdentifyingCode.setEnabled(true);
                tvIdentifyingCode.setText("获取验证码");
            }
        }
    };

    /**
     * Sends 61 messages one second apart: i from 0 to 60 gives 60, 59, ..., 0. The button reads 60
     * seconds at once and is re-enabled about 60 seconds later, when 0 arrives.
     */
    public void Countdown() {
        new Thread() {
            public void run() {
                for (int i = 0; i <= 60; i++) {
                    try {
                        // The message is posted before the sleep, so the first count appears at
                        // once. An interrupt skips only that one sleep, and the loop carries on.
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
