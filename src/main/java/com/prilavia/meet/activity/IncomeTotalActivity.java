/*
 * Shows the user's total income passed in by the caller and offers two actions, each logged as an
 * analytics event: open the withdrawal flow with the same total, or open SettingListenerActivity.
 * A registered broadcast receiver closes this screen when the finishtixian action is sent, and
 * onDestroy unregisters it.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.umeng.analytics.MobclickAgent;

/** 
 *
 *收益总额    
 */
public class IncomeTotalActivity extends BaseActivity{

	private TextView tv_money;
	private LinearLayout ll_withdraw_deposit;
	private ImageView iv_earnings;
	private String total;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_income_total;
	}
	
	public static void invoke(Activity activity,String total){
		Intent intent = new Intent(activity,IncomeTotalActivity.class);
		// The total travels as a string extra under the key total, which initView reads back.
		intent.putExtra("total", total);
		activity.startActivity(intent);
	}
	
	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	
	@Override
	public String setTitleContent() {
		return "收益总额";
	}
	
	@Override
	public void initData() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("finishtixian");
		// Registered here and unregistered in onDestroy. The two must stay paired, or the receiver
		// leaks or unregistering throws.
		registerReceiver(mFinishReceiver, intent);
	}
	
	@Override
	public void initView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		
		// getExtras() is null when the activity was started without extras, so it must be launched
		// through invoke or another path that puts total.
		total = getIntent().getExtras().getString("total");
		
		// The string is shown unformatted after the currency sign; a missing key shows the text
		// null.
		tv_money.setText("￥"+total);
		
		iv_earnings = (ImageView) findViewById(R.id.iv_earnings);
		ll_withdraw_deposit = (LinearLayout) findViewById(R.id.ll_withdraw_deposit);
	}
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("finishtixian".equals(intent.getAction())){
				finish();
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}
	
	@Override
	public void listener() {
		ll_withdraw_deposit.setOnClickListener(this);
		iv_earnings.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_withdraw_deposit:
			// The withdrawal flow receives the same total string that this screen displayed.
			WithdrawDepositOneActivity.invoke(mContext,total);
			MobclickAgent.onEvent(UUApp.instance, "A5_personal_income_getout");
			break;
		case R.id.iv_earnings:
			SettingListenerActivity.invoke(mContext);
			MobclickAgent.onEvent(UUApp.instance, "A5_personal_income_fuckme");
			break;
		default:
			break;
		}
	}
}
