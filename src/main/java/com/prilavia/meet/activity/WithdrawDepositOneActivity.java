/*
 * First withdrawal step. It shows the income total handed in as the total extra and lets the user
 * type an amount. On confirm, the amount is checked against that total and a minimum of 60 before
 * the second step opens with both values. The confirm button's background and clickability follow
 * whether the amount field is empty. A receiver registered in initData and removed in onDestroy
 * closes the screen when a finishtixian broadcast arrives, and the second step listens for the
 * same action.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class WithdrawDepositOneActivity extends BaseActivity {


    private EditText ed_money;
    /**
     * String form of the income total from the intent; it is parsed as a float only when the user
     * confirms.
     */
    private String total;
    private TextView tv_money;
    private TextView tv_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_deposit_one;
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishtixian");
        // This registration pairs with unregisterReceiver in onDestroy, so the receiver is added
        // once and removed once.
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }


    @Override
    public void initView() {
        total=getIntent().getExtras().getString("total");
        ed_money = (EditText) findViewById(R.id.ed_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(total+"元");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the field's current length rather than s; with no characters, the button
                // gets the locked background and is made unclickable.
                if (ed_money.length() < 1) {
                    tv_confirm.setBackgroundResource(R.drawable.settingsavelock);
                    tv_confirm.setClickable(false);
                } else {
                    tv_confirm.setBackgroundResource(R.drawable.select_settinglistnersave);
                    tv_confirm.setClickable(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void listener() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "提现";
    }

    /**
     * 提现
     */
    public static void invoke(Activity mactivity,String total) {
        Intent intent = new Intent(mactivity, WithdrawDepositOneActivity.class);
        intent.putExtra("total",total);
        mactivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_confirm:
                if (!Utils.isEmpty(ed_money.getText().toString())) {
                    // The total is parsed as a float and the amount as an int. With a total of
                    // 100.5, an entry of 101 is rejected, and the break skips both the minimum
                    // check and the analytics event.
                    if (Float.parseFloat(total) <  Integer.parseInt(ed_money.getText().toString())){
                        Utils.showToast("转出金额超出收益总额，无法提现");
                        break;
                    }
                    // Entries under 60 only show a toast. For example, 50 stays here, while 80
                    // with a total of 100.5 goes on to step two with the trimmed text.
                    if (Integer.parseInt(ed_money.getText().toString())< 60){
                        Utils.showToast("转出金额不足提现标准");
                    }else {
                        WithdrawDepositTwoActivity.invoke(mContext,total,ed_money.getText().toString().trim());
                    }
                    // Logged whether the amount was below the minimum or accepted, but not when it
                    // exceeded the total.
                    MobclickAgent.onEvent(UUApp.instance, "A5_personal_income_getoutOK");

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
            // Checking the action limits the receiver to the one action it was registered for.
            if ("finishtixian".equals(action)) {
                finish();
            }
        }
    };

}
