/*
 * Shows the logged-in user's avatar, name and points totals. initData first fills the views from
 * the stored user row in DBAdapter. If the network is up, it then asks LoginManager for the
 * points; the callback stores the first result in integral and posts message 1001, so that handler
 * reruns updateViews. Without a network, only a toast is shown.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Integral;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.views.CircleImageView;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.UserPrefs;

public class MyIntegralActivity extends BaseActivity {

	private CircleImageView avatarView;
	private TextView totalView, todayView, nameView;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mintegral_activity);
		setTitle(findViewById(R.id.card_record_layout), true, false, true, true,
				getString(R.string.myinformation_integral_title), null, null);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
				finish();
				break;
			default:
				break;
		}
		// After the back check, the base class also receives every click.
		super.onClick(v);
	}

	Integral integral;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. The
	 * network callback hands its result over by message, so updateViews runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:
					updateViews();
					break;
			}
		};
	};

	/**
	 * Can run before the points arrive: while integral is null, only the avatar border, the image
	 * and the name are set.
	 */
	final void updateViews() {
		avatarView.setBorderWidth(6);
		// Gender "1" gives a blue border; any other value, including null, gives red.
		if ("1".equals(userInfo.gender)) {
			avatarView.setBorderColor(getResources().getColor(R.color.common_blue));
		} else {
			avatarView.setBorderColor(getResources().getColor(R.color.red));
		}
		imageLoader.displayImage(userInfo.avatar, avatarView,
				CommonUtil.getDisplayOptions(R.drawable.default_header));
		nameView.setText(userInfo.username);
		if (integral != null) {
			totalView.setText(integral.total + "");
			todayView.setText(integral.today + "");
		}
	}

	@Override
	protected void initView() {
		avatarView = (CircleImageView) findViewById(R.id.iv_avator);
		totalView = (TextView) findViewById(R.id.tv_total_integral);
		todayView = (TextView) findViewById(R.id.tv_today_intergral);
		nameView = (TextView) findViewById(R.id.tv_name);

	}

	@Override
	protected void initData() {

		// Uses the locally stored profile, so the name and avatar appear before any network reply.
		userInfo = DBAdapter.instance(this).getUserInfo(
				UserPrefs.getInstance(this).getUserId());
		updateViews();

		if (CommonUtil.isNetworkAvailable(this)) {
			CommonUtil.showProgress(this);
			LoginManager.getInstance().getIntegral(this,
					new HttpCallback2() {
						@Override
						public void onSuccess(
								Response<? extends Result> response) {
							CommonUtil.dismissProgress();
							if (response.code == 0) {
								// Only the first result item is read as the points record.
								integral = (Integral) response.result
										.get(0);
								handler.sendEmptyMessage(1001);
							} else {
								CommonUtil.showToast(MyIntegralActivity.this, response.message);
							}
						}

						@Override
						public void onStart(Object obj) {
						}

						@Override
						public void onFailure(Throwable arg0, int arg1,
								String arg2) {
							CommonUtil.dismissProgress();
							CommonUtil.showToast(MyIntegralActivity.this, arg2);
						}
					});
		} else {
			// With no network, no request is made and the points keep their layout defaults.
			CommonUtil.showToast(null,
					getResources()
							.getString(
									R.string.net_slow_msg));
		}
	}

	public static void start(Activity from) {
		from.startActivity(new Intent(from, MyIntegralActivity.class));
		// The enter animation is applied to the calling activity after the start request.
		ActivityUtil.applyEnterAnim(from);
	}
}
