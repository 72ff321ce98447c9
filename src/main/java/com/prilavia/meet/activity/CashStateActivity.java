/*
 * Shows the detail of one transfer record, passed entirely as string extras by invoke. initData
 * copies the extras into fields, and showUI then picks the icon, the status text and which time
 * and refund lines are visible from two codes: payWay (1 or 2) and type (1, 2 or 3). The title is
 * set from payWay alone. The refund line also works as a link: a click on it opens
 * WalletActivity1.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

/**
 * 收款详情
 */
public class CashStateActivity extends BaseActivity {

	private ImageView iv_state;
	private TextView tv_state;
	private TextView tv_message;
	private TextView tv_price;
	private TextView tv_refund;
	private TextView tv_payTime;
	private TextView tv_createTime;

	/** 支付方式 1--魅友约 2--中介 */
	private String payWay;
	/** 订单状态 1--已付款 2--等待付款 3--退款(已过期) */
	private String type;
	/** 昵称 */
	private String nickName;
	/** 留言 */
	private String message;
	/** 合计 */
	private String price;
	/** 创建时间 */
	private String createTime;
	/** 付款时间 */
	private String payTime;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cashstate;
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void initView() {
		iv_state = (ImageView) findViewById(R.id.iv_state);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		tv_payTime = (TextView) findViewById(R.id.tv_payTime);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
	}

	@Override
	public void initData() {
		payWay = getIntent().getStringExtra("payWay");
		type = getIntent().getStringExtra("type");
		nickName = getIntent().getStringExtra("nickName");
		message = getIntent().getStringExtra("message");
		price = getIntent().getStringExtra("price");
		createTime = getIntent().getStringExtra("createTime");
		payTime = getIntent().getStringExtra("payTime");
		// Both payWay and type must be decimal integer strings. Integer.parseInt throws
		// NumberFormatException on null or on any other text, here and inside showUI.
		showUI(Integer.parseInt(payWay));
		// The title depends only on payWay; any value other than 1 or 2 leaves tv_title unchanged.
		switch (Integer.parseInt(payWay)) {
			case 1:
				tv_title.setText("收款详情");
				break;
			case 2:
				tv_title.setText("打赏");
				break;
			default:
				break;
		}
	}

	/**
	 * Each handled branch sets the icon, state text, message and price, and combinations outside
	 * payWay 1–2 and type 1–3 leave all views at their layout defaults. Example: payWay "2" with
	 * type "3" shows the overtime icon, 已退还（过期） and a visible refund line, and a price of "20"
	 * appears as ¥20.
	 */
	private void showUI(int payWay) {
		switch (payWay) {
		// 魅友约
			case 1:
				switch (Integer.parseInt(type)) {
					case 1:
						iv_state.setBackgroundResource(R.drawable.icon_big_success);
						tv_state.setText("对方已付款");
						// String concatenation renders a null nickName or message as the text
						// null.
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setText("已存入钱包，可查看收益");
						tv_refund.setVisibility(View.VISIBLE);
						tv_payTime.setText("支付时间：" + payTime);
						tv_payTime.setVisibility(View.VISIBLE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_state.setBackgroundResource(R.drawable.icon_wait_pay);
						tv_state.setText("等待对方付款");
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setText("已存入钱包，可查看收益");
						// The refund text is set, but the line is hidden, so for a pending payment
						// it is neither shown nor clickable.
						tv_refund.setVisibility(View.GONE);
						tv_payTime.setVisibility(View.GONE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					// Under payWay 1, type 3 uses the success icon and hides the refund line,
					// unlike type 3 under payWay 2.
					case 3:
						iv_state.setBackgroundResource(R.drawable.icon_big_success);
						tv_state.setText("已付款");
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setVisibility(View.GONE);
						tv_payTime.setText("支付时间：" + payTime);
						tv_payTime.setVisibility(View.VISIBLE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				break;
			// 中介
			case 2:
				switch (Integer.parseInt(type)) {
					case 1:
						iv_state.setBackgroundResource(R.drawable.icon_big_success);
						tv_state.setText("对方已领取");
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setVisibility(View.GONE);
						// For payWay 2 the time is labelled as a claim time when type is 1, but as
						// a payment time when type is 3.
						tv_payTime.setText("领取时间：" + payTime);
						tv_payTime.setVisibility(View.VISIBLE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_state.setBackgroundResource(R.drawable.icon_wait_pay);
						tv_state.setText("等待对方领取");
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setVisibility(View.GONE);
						tv_payTime.setVisibility(View.GONE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					case 3:
						iv_state.setBackgroundResource(R.drawable.icon_overtime);
						tv_state.setText("已退还（过期）");
						tv_message.setText(nickName + ":" + message);
						tv_price.setText("¥" + price);
						tv_refund.setText("已退还至账户余额，可点击查看");
						tv_refund.setVisibility(View.VISIBLE);
						tv_payTime.setText("支付时间：" + payTime);
						tv_payTime.setVisibility(View.VISIBLE);
						tv_createTime.setText("创建时间：" + createTime);
						tv_createTime.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void listener() {
		tv_refund.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_refund:
				// Opens the wallet without finishing, so this screen stays on the back stack.
				WalletActivity1.invoke(mContext);
				break;
			case R.id.rl_left:
				finish();
				break;
			default:
				break;
		}
	}

	public static void invoke(Activity activity, String payWay, String type,
			String nickName, String message, String price, String createTime,
			String payTime) {
		Intent intent = new Intent(activity, CashStateActivity.class);
		intent.putExtra("payWay", payWay);
		intent.putExtra("type", type);
		intent.putExtra("nickName", nickName);
		intent.putExtra("message", message);
		intent.putExtra("price", price);
		intent.putExtra("createTime", createTime);
		intent.putExtra("payTime", payTime);
		activity.startActivity(intent);
	}
}
