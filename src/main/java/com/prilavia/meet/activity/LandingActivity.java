/*
 * The first account screen offers phone log-in, registering and WeChat log-in. A WeChat log-in
 * sends an authorisation request through the WeChat SDK with the user-info scope, after setting
 * the share flag to mark the answer as a log-in. The screen registers for the "finish" broadcast
 * while it exists, so a finished log-in elsewhere closes it.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.prilavia.meet.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.CommonUtil;
import unnamed.UserPrefs;

/**
 * The landing screen: log in by phone, register, or log in with WeChat (whose answer comes to
 * wxapi.WXEntryActivity).
 */
public class LandingActivity extends BaseActivity {

    /** Home after a log-in or registering (HomeActivity.start) closes this screen with the other account screens. */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        // The receiver is registered in onCreate and unregistered in onDestroy, so it works only
        // while this screen exists.
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_activity);
        findViewById(R.id.btn_login_phone).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate; unregistering a receiver that was never
        // registered makes Android throw.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_phone:
                LoginPhoneActivity.start(this);
                break;
            case R.id.btn_register:
                // Registering starts with no phone filled in.
                ResiterPhoneDetailActivity.start(this, "");
                break;
            case R.id.btn_login_weixin:
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "meet_login";
                // The answer is a log-in, not a share.
                UserPrefs.getInstance(this).setShareFlag("0");
                // sendReq returns false when the request cannot be handed to WeChat, and that case
                // is reported as WeChat not being installed.
                if (!wxApi.sendReq(req)) {
                    CommonUtil.showToast(this, "未安装微信");
                }
                break;
        }
        super.onClick(v);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LandingActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
