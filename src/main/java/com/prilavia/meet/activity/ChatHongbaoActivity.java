/*
 * Shows one OrdersGettimeInfo order: its price, the sender's nickname, its create and receive
 * times, and a link to RedEnvelopeRecordActivity. invoke puts the order into the "info" extra,
 * initData reads it back, and updateData fills the TextViews that initView bound, so initView has
 * to run before initData.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.OrdersGettimeInfo;

public class ChatHongbaoActivity extends BaseActivity {

	/**
	 * Set only in initData from the launching Intent; updateData reads it and never changes it.
	 */
	private OrdersGettimeInfo info;
	private TextView tv_money;
	private TextView tv_name;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_red_record;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_hongbao;
	}

	@Override
	public void initView() {
		super.initView();
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_red_record = (TextView) findViewById(R.id.tv_red_record);
	}

	@Override
	public void listener() {
		tv_red_record.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// Reads the same "info" key that invoke writes; this is null when the screen was started
		// some other way.
		info = (OrdersGettimeInfo) getIntent().getSerializableExtra("info");
		updateData();
	}

	public void updateData() {
		// A missing order closes the screen at once instead of filling the views.
		if (info == null)
			finish();
		else {
			// The price is wrapped in fixed text, so an orderPrice of 5 shows as "￥ 5 元".
			tv_money.setText("￥ " + info.orderPrice + " 元");
			tv_name.setText("来自" + info.user.nickname);
			tv_start_time.setText(info.createTime);
			tv_end_time.setText(info.receiveTime);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the rl_left and tv_red_record ids are
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_red_record:
			RedEnvelopeRecordActivity.invoke(mContext);
			break;
		}
	}

	@Override
	public String setTitleContent() {
		return "红包详情";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	
	/**
	 * Builds the Intent with the order as an extra under "info", the key initData reads.
	 */
	public static void invoke(Activity activity, OrdersGettimeInfo info) {
		Intent intent = new Intent(activity, ChatHongbaoActivity.class);
		intent.putExtra("info", info);
		activity.startActivity(intent);
	}

}
