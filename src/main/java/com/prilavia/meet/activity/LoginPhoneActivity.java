/*
 * Phone-number login screen: it prefills the form from the last saved account and decrypted
 * password, enables the login button only when both fields are filled, and sends the trimmed phone
 * and password to LoginManager with itself as the callback. The login callbacks close the progress
 * dialog that login() opens. A successful response stores the account and the encrypted password
 * under the returned user id. It then either makes that user current, saves them to the database
 * and opens the home screen, or, when registration is unfinished, opens the registration detail
 * screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import unnamed.Analytics;
import unnamed.LoginManager;
import unnamed.HttpCallback2;
import unnamed.CipherUtils;
import unnamed.ViewUtils;
import unnamed.UserPrefs;
import unnamed.ResumeStyle;
import unnamed.StringUtils;
import unnamed.CommonUtil;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {

    EditText phoneEdit;
    EditText passwordEdit;

    private TextView forgetPasswordLink;
    private CheckBox showPasswordBox;
    private Button loginButton;
    private Button registerButton; // 注册按钮


    /**
     * Lets other screens close this one by broadcasting the action "finish". It is registered in
     * initData and unregistered in finish() or onDestroy().
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(null, true, false, true, true, getString(R.string.newresigter_login_phone_title), null, null);
        // Order matters: linstener and initData both use the views that initView looks up, so it
        // has to run first.
        initView();
        linstener();
        initData();
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        ViewUtils.initEditText(phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        forgetPasswordLink = (TextView) findViewById(R.id.tv_login_forget_paswd);
        showPasswordBox = (CheckBox) findViewById(R.id.cb_login_showpaswd);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        super.initView();
    }

    @Override
    protected void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        registerReceiver(finishReceiver, intentFilter);
        super.initData();
        String temp;
        // The account and the stored password are both looked up by the id of the last user who
        // logged in. The password is kept encrypted by onResponse and decrypted here before it
        // fills the field.
        String savedAccount = UserPrefs.getInstance(this).getAccount(UserPrefs.getInstance(this).getLastUserId());
        String savedPaswd = CipherUtils.decrypt(UserPrefs.getInstance(this).getPassword(UserPrefs.getInstance(this).getLastUserId()));
        // 如果之前成功登陆过
        if (!StringUtils.isEmpty(savedAccount)) {
            phoneEdit.setText(savedAccount);
        }
        if (!StringUtils.isEmpty(savedPaswd)) {
            passwordEdit.setText(savedPaswd);
        }

        // The prefilled values set the button's first state. This check only tests that both
        // fields are non-blank, while the text watchers also require an 11-character phone.
        temp = passwordEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(temp) && !StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            setLoginEnabled(1);
        } else {
            setLoginEnabled(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_forget_paswd:
                // 忘记密码
                FindPasswordAcitivity.launch(this, phoneEdit.getText().toString());
                Analytics.trackEvent(2, "forget the password", null);
                break;
            case R.id.btn_login:
                //登录
                login();
                break;
            case R.id.btn_register:
                ResiterPhoneDetailActivity.start(this, phoneEdit.getText().toString()); // 跳转至注册详情页面
                break;
            case R.id.ll_title_left:
                finish();
                break;
        }
        // The base class also gets every click after the case above has run, including the title
        // back button that calls finish().
        super.onClick(v);
    }

    private void login() {
        // Only the first character is checked: "13912345678" goes on to the request, while
        // "23912345678" shows the warning toast and sends nothing. The progress dialog shown here
        // stays up until onError or onResponse dismisses it.
        if (phoneEdit.getText().toString().trim().startsWith("1")) {
            CommonUtil.showProgress(this);
            Analytics.trackEvent(2, "logging_mobile", null);
            LoginManager.getInstance().login(this, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), this);
        } else {
            CommonUtil.showToast(LoginPhoneActivity.this, getString(R.string.nregsiter_input_phone_warn));
        }
    }

    /**
     * A value of 1 enables the button with the red background; any other value disables it with
     * the grey one. Callers pass 2 for the disabled state.
     */
    private void setLoginEnabled(int type) {
        if (type == 1) {
            loginButton.setBackgroundResource(R.drawable.btn_larger_red_bg);
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.btn_larger_grey_bg);
            loginButton.setEnabled(false);
        }
    }


    @Override
    protected void linstener() {
        loginButton.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Changing the input type moves the caret, so both branches put it back at the
                    // end of the text.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());

                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the password has non-blank text and the trimmed
                // phone is exactly 11 characters. A 10-character phone keeps it disabled whatever
                // the password is.
                if (s.toString().trim().length() > 0) {
                    if (StringUtils.isEmpty(phoneEdit.getText().toString().trim()) || phoneEdit.getText().toString().trim().length() != 11) {
                        setLoginEnabled(2);
                    } else {
                        setLoginEnabled(1);
                    }
                } else {
                    setLoginEnabled(2);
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
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the password watcher, so editing either field gives the same
                // result: the phone must be 11 trimmed characters and the password non-blank.
                if (s.toString().trim().length() == 11) {
                    if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        setLoginEnabled(2);
                    } else {
                        setLoginEnabled(1);
                    }
                } else {
                    setLoginEnabled(2);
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
        super.linstener();
    }

    @Override
    public void finish() {
        // Both finish() and onDestroy() unregister the receiver. Android throws
        // IllegalArgumentException for a receiver that is no longer registered, so the second call
        // is caught and ignored.
        if (finishReceiver != null) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // On the usual path finish() has already unregistered the receiver, so this call
            // throws and the exception is swallowed.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onData(Object response) {

    }

    @Override
    public void onError(final Throwable e, int resCode, String resMsg) {
        // Any failure shows the same generic toast, whatever resCode and resMsg say.
        CommonUtil.showToast(LoginPhoneActivity.this, getString(R.string.nregister_login_status_fail));
        CommonUtil.dismissProgress();
    }

    @Override
    public void onResponse(Response<? extends Result> response) {
        CommonUtil.dismissProgress();
        // A code of 0 means success; any other code shows the server's own message.
        if (response.code == 0) {
            // 成功
            UserInfo userInfo = (UserInfo) response.result.get(0);
            // 设置新登陆用户
            UserPrefs.getInstance(this).setNewLogin(false);
            // 记住当前登录的用户
            UserPrefs.getInstance(this).saveAccount(userInfo.id, phoneEdit.getText().toString().trim());
            // The password is encrypted before saving; initData decrypts it the next time this
            // screen opens.
            UserPrefs.getInstance(this).savePassword(userInfo.id, CipherUtils.encrypt(passwordEdit.getText().toString().trim()));
            Analytics.trackEvent(2, "logging_mobile", null);
            // Only this branch sets the current user id and writes the user and their photos to
            // the database before opening HomeActivity with 1002.
            if (userInfo.step == 0) {
                // 完成注册了
                // 保存用户
                UserPrefs.getInstance(this).setCurrentUserId(userInfo.id);
                // 插入数据库;
                DBAdapter.instance(this).insertUserInfo(this, userInfo, 0);
                DBAdapter.instance(this).insertPhotoinfoList(userInfo.photos, userInfo.id);
                HomeActivity.start(this, 1002);
            } else {
                // 未完成注册
                ResiterDetailActivity.start(this, userInfo.id, userInfo.username, userInfo.getGender(), 0, ResumeStyle.JIANJIAN.getValue());
            }
        } else {
            // 失败
            CommonUtil.showToast(LoginPhoneActivity.this, response.message);
        }
    }
}
