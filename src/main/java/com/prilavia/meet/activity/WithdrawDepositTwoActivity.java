/*
 * Second withdrawal step. It shows the chosen amount and prefills the payout account and name from
 * the server. After the user confirms in a dialog, it sends a withdrawal request carrying the
 * total, amount, account and name. Both total and money arrive as string extras from the first
 * step and are parsed again as floats when sent. On success it opens the cash result screen. The
 * finishtixian broadcast, registered in initData and removed in onDestroy, closes this screen just
 * as it closes the first step.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.GetUserWithdrawInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.GetUserWithdrawRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.WithdrawDepositRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class WithdrawDepositTwoActivity extends BaseActivity {


    private EditText ed_account;
    private EditText ed_name;
    /**
     * Holds the last prefill response; it is read only inside getUserWithdraw.
     */
    private GetUserWithdrawInfo getUserWithdrawInfo;
    private String money;
    private TextView tv_confirm;
    /**
     * Income total from step one, kept only so it can be sent with the request.
     */
    private String total;
    private TextView tv_money;
    private TextView tv_warn;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_deposit_two;
    }



    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "提现";
    }
    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishtixian");
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public void initView() {

        tv_warn = (TextView) findViewById(R.id.tv_warn);
        ed_account = (EditText) findViewById(R.id.ed_account);
        ed_name = (EditText) findViewById(R.id.ed_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // getExtras is read directly, so this screen expects to be started through invoke, which
        // always sets both extras.
        total=getIntent().getExtras().getString("total");
        money=getIntent().getExtras().getString("money");
        tv_money.setText(money+"元");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // The prefill request starts here, so the fields begin empty and are filled when the
        // response arrives; anything typed before then is replaced by the server values.
        getUserWithdraw();
    }

    @Override
    public void listener() {
        tv_confirm.setOnClickListener(this);
    }

    public static void invoke(Activity mactivity,String total,String money) {
        Intent intent = new Intent(mactivity, WithdrawDepositTwoActivity.class);
        intent.putExtra("total",total);
        intent.putExtra("money",money);
        mactivity.startActivity(intent);
    }



    /**
     * 提现
     */
    public void getUserWithdraw() {
        HttpManager.getInstance().get(new GetUserWithdrawRequest(mContext), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int resultCode, ResponseObject<Result> responseObject) {
                if (responseObject.code == HttpCode.SUCCESS) {
                    getUserWithdrawInfo = (GetUserWithdrawInfo) responseObject.result;
                    // An empty stored account clears the field and shows the warning; a stored
                    // account fills the field and hides it.
                    if (Utils.isEmpty(getUserWithdrawInfo.alpayID)){
                        ed_account.setText("");
                        tv_warn.setVisibility(View.VISIBLE);
                    }else {
                        ed_account.setText(getUserWithdrawInfo.alpayID);
                        tv_warn.setVisibility(View.GONE);
                    }

                    // This check runs after the account check and sets tv_warn again, so the name
                    // decides the final visibility. An account that is set with an empty name
                    // leaves the warning shown, while an empty account with a set name leaves it
                    // hidden.
                    if (Utils.isEmpty(getUserWithdrawInfo.alpayName)){
                        ed_name.setText("");
                        tv_warn.setVisibility(View.VISIBLE);
                    }else{
                        ed_name.setText(getUserWithdrawInfo.alpayName);
                        tv_warn.setVisibility(View.GONE);
                    }

                } else {
                    Utils.showToast(responseObject.message);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                // No progress dialog was shown for this request, so a failure has no dialog to
                // close.
                super.onFailure(throwable, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_confirm:
                // The account is checked before the name, so only the first missing field is
                // reported.
                if (Utils.isEmpty(ed_account.getText().toString().trim())) {
                    Utils.showToast("请填写支付宝账号");
                } else if (Utils.isEmpty(ed_name.getText().toString().trim())) {
                    Utils.showToast("请填写姓名");
                }else {

                            // Nothing is sent until the user confirms the dialog showing amount,
                            // account and name; onNo leaves the form as it was.
                            DialogUtils.showWithdrawDeposit(mContext, money, ed_account.getText().toString().trim(),ed_name.getText().toString().trim(),  new DialogUtils.OnYesNoListener() {
                                @Override
                                public void onYes() {
                                    DialogUtils.showDialog(mContext);
                                    // Float.parseFloat followed by concatenation normalises the
                                    // values; for example, a total of 100.5 stays 100.5 and a
                                    // money value of 80 is sent as 80.0.
                                    HttpManager.getInstance().get(new WithdrawDepositRequest(mContext,
                                            Float.parseFloat(total)+"", Float.parseFloat(money)+"",
                                            ed_account.getText().toString().trim(), ed_name.getText().toString().trim()

                                    ), new HttpManager.OnHttpListener() {
                                        @Override
                                        public void onSuccess(int resultCode, ResponseObject<Result> responseObject) {
                                            DialogUtils.closeDialog();
                                            if (responseObject.code == HttpCode.SUCCESS) {
                                                // On success the result screen is opened with 0;
                                                // this activity is not finished here.
                                                CashResultActivity.invoke(mContext,0);
                                            } else {
                                                Utils.showToast(responseObject.message);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                                            super.onFailure(throwable, errorNo, strMsg);
                                            // Closes the dialog opened in onYes so it does not
                                            // stay up after a failed request.
                                            DialogUtils.closeDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onNo() {

                                }
                            });

                }
                break;
            case R.id.rl_left:
                finish();
                break;
            default:
                break;
        }
    }
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finishtixian".equals(action)) {
                finish();
            }
        }
    };

}
