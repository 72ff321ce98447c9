/*
 * Shows a wallet summary with income and coupon count, fetching wallet data for the stored user id
 * on every resume and rendering it through updata. The balance and coupon rows open their screens
 * directly. The withdraw row hands profitmoney to the first withdrawal step, so it needs the
 * loaded walletInfo and does nothing until a fetch has succeeded. The success handler of
 * getWalletInfo is the only place walletInfo is set.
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

public class WalletActivity1 extends BaseActivity {

    private LinearLayout ll_account_balance;
    private LinearLayout ll_withdraw_deposit;
    private TextView tv_income_total;
    private TextView tv_account_balance;
    /**
     * Stays null until a successful response, so the withdraw click tests it first.
     */
    private WalletInfo walletInfo;
    private LinearLayout ll_coupons;
    private TextView tv_coupons;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet1;
    }

    @Override
    public void initView() {
        ll_account_balance = (LinearLayout) findViewById(R.id.ll_account_balance);
        ll_withdraw_deposit = (LinearLayout) findViewById(R.id.ll_withdraw_deposit);
        tv_income_total = (TextView) findViewById(R.id.tv_income_total);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
    }

    @Override
    public void listener() {
        ll_account_balance.setOnClickListener(this);
        ll_withdraw_deposit.setOnClickListener(this);
        ll_coupons.setOnClickListener(this);
    }

    @Override
    public String setTitleRightText() {
        return "收益明细";
    }

    @Override
    public String setTitleContent() {
        return "钱包";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }


    public static void invoke(Activity mActivity) {
        Intent intent = new Intent(mActivity, WalletActivity1.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                PaymentDetailsActivity.invoke(mContext);
                break;
            // profitmoney becomes the withdrawal cap in the next step, so a profitmoney of 150
            // lets that screen accept amounts from 60 up to 150.
            case R.id.ll_withdraw_deposit:
                // wallet info may not be loaded yet
                if (walletInfo != null) {
                    WithdrawDepositOneActivity.invoke(mContext,walletInfo.profitmoney);
                }
                break;
            case R.id.ll_account_balance:
                BalanceDetailActivity.invoke(mContext);
                break;
            case R.id.ll_coupons:
                CouponsActivity.invoke(mContext);
                break;
            default:
                break;
        }
    }

    protected void updata() {
        // Adds the currency sign and the coupon unit; for example, a profitmoney of 150 and a
        // couponNum of 3 show as ¥150 and 3个.
        tv_income_total.setText("¥" + walletInfo.profitmoney);
        tv_coupons.setText(walletInfo.couponNum + "个");
    }

    @Override
    public void onResume() {
        // Called before super.onResume, so the request starts each time the screen returns to the
        // front, not only on creation.
        getWalletInfo();
        super.onResume();
    }

    /**
     * 钱包信息
     */
    public void getWalletInfo() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().get(new WalletRequest(mContext, PreManager
                .instance(mContext).getUserId() + "")  , new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int resultCode, ResponseObject<Result> responseObject) {
                DialogUtils.closeDialog();
                if (responseObject.code == HttpCode.SUCCESS) {
                    // The result is cast straight to WalletInfo; on other codes the message is
                    // shown as a toast and the earlier data stays.
                    walletInfo = (WalletInfo) responseObject.result;

                    updata();
                } else {
                    Utils.showToast(responseObject.message);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                // Closing the dialog on failure keeps the progress dialog from being left on
                // screen.
                DialogUtils.closeDialog();
            }
        });
    }
}
