/*
 * Shows the signed-in user's avatar and name, the state of three paid service cards, and a way to
 * open a payment page for each card. Profile data comes from the local database in loadData. The
 * service info is fetched again on every onResume through setupTitleBar, and its callback stores
 * serviceInfo and calls registerFinishReceiver to show badge icons and expiry labels. The click
 * handler reads serviceInfo, so until a fetch succeeds a click triggers another fetch instead.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.MyServiceInfo;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.WebViewActivity;

import unnamed.ActivityUtil;
import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.UserPrefs;

public class MyServiceActivity extends BActivity {
	
	private TextView usernameView;
	private ImageView avatarView;
	private View encounterSmallIcon, broadcastSmallIcon;
	private TextView encounterBroadcastText, encounterText, broadcastText;
	private TextView encounterTimeText, broadcastTimeText;
	/**
	 * Null until a fetch from setupTitleBar succeeds. It has package access because the reply
	 * callback assigns it directly.
	 */
	MyServiceInfo serviceInfo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.my_service_activity;
	}
	@Override
	protected String getCenterTitle() {
		return getString(R.string.my_service_title);
	}
	@Override
	protected void initViews() {
		super.initViews();
		avatarView = (ImageView)findViewById(R.id.civ_avator);
		usernameView = (TextView)findViewById(R.id.tv_username);
		encounterSmallIcon = (ImageView) findViewById(R.id.iv_encounter_small);
		broadcastSmallIcon = (ImageView) findViewById(R.id.iv_broadcast_small);
		encounterBroadcastText = (TextView) findViewById(R.id.tv_encounter_broadcast);
		encounterText = (TextView) findViewById(R.id.tv_encounter);
		broadcastText = (TextView) findViewById(R.id.tv_broadcast);
		encounterTimeText = (TextView) findViewById(R.id.tv_encounter_time);
		broadcastTimeText = (TextView) findViewById(R.id.tv_broadcast_time);
	}
	@Override
	protected void bindListeners() {
		super.bindListeners();
		encounterBroadcastText.setOnClickListener(this);
		encounterText.setOnClickListener(this);
		broadcastText.setOnClickListener(this);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// Reads the profile row for the user id kept in preferences, then shows its avatar, with
		// the default header drawable passed to the image loader, and its username.
		UserInfo info = DBAdapter.instance(activity).getUserInfo(UserPrefs.getInstance(activity).getUserId());
		imageLoader.displayImage(info.avatar, avatarView, CommonUtil.getDrawable(R.drawable.default_header_1));
		usernameView.setText(info.username);
	}
	
	/**
	 * Returns early while serviceInfo is null. A status of 1 makes the matching icon visible, and
	 * the combined card's status 1 shows both icons. This method only ever sets visibility to
	 * VISIBLE. Each expiry label appears only when its endDate is non-empty, prefixed with the
	 * card name.
	 */
	public void registerFinishReceiver() {
		if(serviceInfo == null) {
			return;
		}
		
		if(serviceInfo.broadcast.status == 1) {
			broadcastSmallIcon.setVisibility(View.VISIBLE);
		}
		if(serviceInfo.chance.status == 1) {
			encounterSmallIcon.setVisibility(View.VISIBLE);
		}
		if(serviceInfo.chanceBroadcast.status == 1) {
			encounterSmallIcon.setVisibility(View.VISIBLE);
			broadcastSmallIcon.setVisibility(View.VISIBLE);
		}
		
		if (!CommonUtil.isEmptyText(serviceInfo.chance.endDate)) {
			encounterTimeText.setVisibility(View.VISIBLE);
			encounterTimeText.setText("邂逅卡至" + serviceInfo.chance.endDate);
		}
		
		if (!CommonUtil.isEmptyText(serviceInfo.broadcast.endDate)) {
			broadcastTimeText.setVisibility(View.VISIBLE);
			broadcastTimeText.setText("广播卡至" + serviceInfo.broadcast.endDate);
		}
	}
	
	/**
	 * Shows the loading indicator, then requests the service info. The callback dismisses the
	 * indicator on both success and failure. This runs on every resume and again from onClick
	 * while no info has arrived.
	 */
	public void setupTitleBar(){
		CommonUtil.showLoading(activity);
		ApiManager.getInstance().loadMyService(activity, new MyServiceActivity$1(this));
	}
	@Override
	protected void onResume() {
		// Fetching on each resume refreshes the cards after the user comes back from a payment
		// page.
		setupTitleBar();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// While there is no service info, every click, including the title-bar back views, shows a
		// retry toast and refetches instead of acting.
		if(serviceInfo == null) {
			CommonUtil.showToast(null, "网络不通常，正在重试");
			setupTitleBar();
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;
		// Each service text opens its own pay URL in a web view under the same title.
		case R.id.tv_encounter://邂逅服务WebViewActivity
			WebViewActivity.invoke(this, "支付", serviceInfo.chance.payUrl);
			break;
		case R.id.tv_broadcast://广播服务
			WebViewActivity.invoke(this, "支付", serviceInfo.broadcast.payUrl);
			break;
		case R.id.tv_encounter_broadcast://邂逅和广播
			WebViewActivity.invoke(this, "支付", serviceInfo.chanceBroadcast.payUrl);
			break;
		default:
			break;
		}
	}
	/**
	 * 返回上一屏幕的标题
	 */
	@Override
	protected String getLeftTitle() {
		return getString(R.string.tab_my);
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyServiceActivity.class));
		ActivityUtil.slideIn(activity);
	}
}
