/*
 * Shows the nickname and phone number passed in by the caller. Tapping either row opens the screen
 * for changing it, given the current value. The layout and title texts come from the BActivity
 * hook methods.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.taldelor.api.utils.StringUtil;

import unnamed.ActivityUtil;

public class AccountSettingActivity extends BActivity implements View.OnClickListener {
    private TextView nameText;
    private TextView phoneText;
    String nickName; //昵称
    String phoneNum; //手机号
    @Override
    protected int getLayoutId() {
        return R.layout.account_setting_activity;
    }

    @Override
    protected String getCenterTitle() {
        return "账号设置";
    }

    @Override
    protected String getLeftTitle() {
        return "设置";
    }
    /**
     * Opened for result with request code 2000, so the caller's onActivityResult receives it. The
     * extra keys must match those read in initViews.
     */
    public static void start(Activity from,String nickName,String phoneNum){
        Intent intent = new Intent(from,AccountSettingActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("phoneNum", phoneNum);
        from.startActivityForResult(intent,2000);
        ActivityUtil.applyOpenTransition(from);
    }

    @Override
    protected void initViews() {
        // Either field stays null when the caller passed no such extra.
        nickName = getIntent().getStringExtra("nickName");
        phoneNum = getIntent().getStringExtra("phoneNum");
        nameText = (TextView)findViewById(R.id.et_name);
        phoneText = (TextView)findViewById(R.id.et_phone);
        findViewById(R.id.rlPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到更换手机号码
                RebindPhoneActivity.start(AccountSettingActivity.this,phoneNum);
            }
        });
        findViewById(R.id.rlName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到更换昵称
                ModifyNickNameActivity.start(AccountSettingActivity.this,nickName);
            }
        });
        // Text is set only for non-empty values, so otherwise the layout's own text stays.
        if (!StringUtil.isEmpty(nickName)){
            nameText.setText(nickName);
        }
        if (!StringUtil.isEmpty(phoneNum)){
            phoneText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title finishes the screen; other ids are ignored.
            case R.id.tv_title_left:
                finish();
                break;
        }
    }
}
