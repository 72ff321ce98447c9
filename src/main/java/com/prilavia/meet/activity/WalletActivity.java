/*
 * Shows the user's wallet. On each resume it fetches wallet data for the stored user id behind a
 * progress dialog, keeps the result in walletInfo, and writes profitmoney as the income total and
 * buymoney as the account balance. Clicks on the income row and the title bar areas all go through
 * onClick, and the income row passes the loaded profitmoney on to the income screen. A caller may
 * pass a wallet string extra; when it is not empty, initView shows a wallet dialog as the screen
 * opens.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.WalletInfo;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.WalletRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class WalletActivity extends BaseActivity {


    private LinearLayout ll_income_total;
    private TextView tv_income_total;
    private TextView tv_today_income;
    private TextView tv_today_consumption;
    private TextView tv_account_balance;
    /**
     * Null until the first successful fetch, which is why onClick checks it before reading
     * profitmoney.
     */
    private WalletInfo walletInfo;
    /**
     * Set only by the two-argument invoke; it is null when the screen is started through the
     * one-argument invoke.
     */
    private String wallet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleRightText() {
        return "收支明细";
    }

    @Override
    public String setTitleContent() {
        return "钱包";
    }


    /**
     * 钱包
     */
    public static void invoke(Activity mactivity) {
        Intent intent = new Intent(mactivity, WalletActivity.class);
        mactivity.startActivity(intent);
    }

    /**
     * 钱包
     */
    public static void invoke(Activity mactivity,String wallet) {
        Intent intent = new Intent(mactivity, WalletActivity.class);
        intent.putExtra("wallet",wallet);
        mactivity.startActivity(intent);
    }

    @Override
    public void initView() {
        wallet = getIntent().getStringExtra("wallet");
        ll_income_total = (LinearLayout) findViewById(R.id.ll_income_total);
        tv_income_total = (TextView) findViewById(R.id.tv_income_total);
        tv_today_income = (TextView) findViewById(R.id.tv_today_income);
        tv_today_consumption = (TextView) findViewById(R.id.tv_today_consumption);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        // Utils.isEmpty gates the dialog, so a launch without the extra opens no dialog.
        if (!Utils.isEmpty(wallet)){
            DialogUtils.showWallet(mContext, wallet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public void listener() {
        ll_income_total.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Fetching on every resume reloads the totals whenever the screen comes back to the front,
        // not only when it is first created.
        getWalletInfo();
        super.onResume();
    }

    /**
     * 钱包信息
     */
    public void getWalletInfo() {
        DialogUtils.showDialog(mContext);
        // The user id from PreManager becomes the request's String argument through concatenation.
        HttpManager.getInstance().get(new WalletRequest(mContext, PreManager
                .instance(mContext).getUserId() + "")  , new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int resultCode, ResponseObject<Result> responseObject) {
                DialogUtils.closeDialog();
                // On a non-success code, walletInfo keeps its earlier value and the server message
                // is shown as a toast; the dialog is closed on both paths.
                if (responseObject.code == HttpCode.SUCCESS) {
                    walletInfo = (WalletInfo) responseObject.result;

                    updata();
                } else {
                    Utils.showToast(responseObject.message);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                // Closing the dialog here as well keeps the progress dialog from staying up when
                // the request fails.
                DialogUtils.closeDialog();
            }
        });
    }

    protected void updata() {
        // Values are concatenated as they are with unit suffixes, so a profitmoney of 12.5 shows
        // as 12.5元.
        tv_income_total.setText(walletInfo.profitmoney+"元");
        tv_account_balance.setText(walletInfo.buymoney+"密聊币");
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                PaymentDetailsActivity.invoke(mContext);
                break;
            case R.id.ll_income_total:
                // wallet info may not be loaded yet
                if (walletInfo != null) {
                    IncomeTotalActivity.invoke(mContext,walletInfo.profitmoney);
                }
                break;
            default:
                break;
        }
    }
}
