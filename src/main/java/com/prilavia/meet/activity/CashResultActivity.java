/*
 * Shows the outcome screen for a withdrawal request or a payment, chosen by the integer type
 * extra: 0 for withdrawal submitted, 1 for payment succeeded, 2 for payment failed. initView reads
 * type, and initData fills the views and sets backToWallet. The title, the confirm button, the
 * right title button and the back key all branch on those two fields. On the withdrawal screen,
 * both the right button and the back key broadcast finishtixian, open WalletActivity1 and close
 * this screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付结果页
 */
public class CashResultActivity extends BaseActivity {
	/** 类型 0 提现申请 1 支付成功 2 支付失败*/
	private int type = 0;
	private ImageView iv_resultLogo;
	private TextView tv_cashResult;
	private TextView tv_auditing;
	private TextView tv_confirm;
	private TextView tv_pay;
	private UserInfo userInfo;
	private String orderId;
	/** 支付金额 */
	private String pay;
	private String targetId;
	private RelativeLayout rl_confirm;
	/**
	 * True only for type 0; it makes onKeyDown send the back key to the wallet.
	 */
	private boolean backToWallet = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_cashresult;
	}

	@Override
	public void initView() {
		super.initView();
		// A missing type extra defaults to 2, so the failure screen is shown.
		type = getIntent().getIntExtra("type", 2);
		iv_resultLogo = (ImageView) findViewById(R.id.iv_resultLogo);
		tv_cashResult = (TextView) findViewById(R.id.tv_cashResult);
		tv_auditing = (TextView) findViewById(R.id.tv_auditing);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
	}

	@Override
	public void listener() {
		rl_confirm.setOnClickListener(this);
	}

	@Override
	public String setTitleRightText() {
		return "完成";
	}

	@Override
	public int setTitleRightTextColor() {
		return android.graphics.Color.WHITE;
	}

	@Override
	public void initData() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		pay = getIntent().getStringExtra("pay");
		if (type == 0) {
			iv_resultLogo.setImageResource(R.drawable.icon_big_success);
			tv_cashResult.setText("申请提现成功");
			tv_auditing.setVisibility(View.VISIBLE);
			tv_auditing.setText("审核中");
			tv_pay.setVisibility(View.GONE);
			backToWallet = true;
			// Type 0 is the only case that shows the right title button; types 1 and 2 clear its
			// text instead.
			rl_right.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			MobclickAgent.onEvent(UUApp.instance, "payment_success_OK");
			iv_resultLogo.setImageResource(R.drawable.icon_big_success);
			tv_cashResult.setText("支付成功");
			tv_auditing.setVisibility(View.GONE);
			tv_pay.setVisibility(View.VISIBLE);
			tv_pay.setText(pay);
			rl_confirm.setVisibility(View.VISIBLE);
			tv_confirm.setText("完成");
			backToWallet = false;
			setTitleRightText(null);
		} else if (type == 2){
			iv_resultLogo.setImageResource(R.drawable.icon_big_defeat);
			tv_cashResult.setText("支付失败");
			rl_confirm.setVisibility(View.VISIBLE);
			tv_confirm.setText("关闭");
			backToWallet = false;
			setTitleRightText(null);
		}
	}

	@Override
	public String setTitleContent() {
		// Reads the type field, which stays 0 until initView assigns it, so the title shows
		// whatever type holds when the base class asks for it. Any value outside 0 to 2 gives 错误.
		return type == 0 ? "提现" : type == 1 ? "支付成功" : type == 2 ? "支付失败" : "错误";
	}

	public static void invoke(Activity activity, int type, UserInfo userInfo, String pay) {
		Intent intent = new Intent(activity, CashResultActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("pay", pay);
		activity.startActivity(intent);
	}

	/**
	 * Leaves userInfo and pay unset, so initData reads null for both.
	 */
	public static void invoke(Activity activity, int type) {
		Intent intent = new Intent(activity, CashResultActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_confirm:
				MobclickAgent.onEvent(UUApp.instance, "payment_success_chat");
				// Opens the chat with the userInfo extra before finishing. The same action runs on
				// both the success and the failure screens.
				ChatActivity.invoke(mContext, userInfo);
				finish();
				break;
			case R.id.rl_right:
				if (type == 0) {
					// The broadcast goes out before the wallet opens so that receivers registered
					// for finishtixian can react; then this screen finishes.
					sendBroadcast(new Intent("finishtixian"));
					WalletActivity1.invoke(mContext);
					finish();
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Returning true consumes the back press, so the default back handling does not also run.
		// Other keys, and the non-withdrawal screens, fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToWallet) {
			sendBroadcast(new Intent("finishtixian"));
			WalletActivity1.invoke(mContext);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
