/*
 * Settings screen that reloads the signed-in user's profile each time it comes to the foreground
 * and routes taps on its rows to other screens or actions. initView binds the views and shows the
 * cache size and installed version, and listener() points every row at onClick. netUser fetches
 * the profile, stores it in preferences and the local database, then updateDetail sets the
 * listener-state label. Any failure to load the profile finishes the screen. Each network call
 * shows a progress dialog that both its success and failure callbacks close.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CheckUpdateInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.CheckUpdateRequest;
import com.prilavia.meet.request.LogoutRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class SettingActivity extends BaseActivity {
	private LinearLayout llChangePassword;
	private LinearLayout llQuitLogin;
	private LinearLayout llAbout;
	private LinearLayout llCache;
	private LinearLayout llCheckUpdate;
	private LinearLayout ll_littlebee;
	private LinearLayout ll_edit_info;
	private TextView tvCache;
	private TextView tvVersionNumber;
	private LinearLayout iv_listener;
	private TextView tv_listenerstate;
	private LinearLayout ll_feedback;
	private LinearLayout ll_wallet;
	/**
	 * Set by the update-check success callback and read later by that dialog's confirm button, so
	 * it always holds the response the dialog was built from.
	 */
	private CheckUpdateInfo checkUpdateInfo;
	/**
	 * Null until the first successful profile fetch; while null, the listener-settings row ignores
	 * taps.
	 */
	private UserInfo userInfo;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}
	
	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	
	@Override
	public String setTitleContent() {
		return "设置";
	}
	
	@Override
	public void initView() {
		tv_listenerstate = (TextView) findViewById(R.id.tv_listenerstate);
		llChangePassword = (LinearLayout) findViewById(R.id.ll_change_password);
		llQuitLogin = (LinearLayout) findViewById(R.id.ll_quit_login);
		ll_edit_info = (LinearLayout) findViewById(R.id.ll_edit_info);
		llAbout = (LinearLayout) findViewById(R.id.ll_about);
		ll_littlebee = (LinearLayout) findViewById(R.id.ll_littlebee);
		llCheckUpdate = (LinearLayout) findViewById(R.id.ll_check_update);
		tvVersionNumber = (TextView) findViewById(R.id.tv_version_number);
		llCache = (LinearLayout) findViewById(R.id.ll_cache);
		tvCache  = (TextView) findViewById(R.id.tv_cache);
		
		// Measured once here and again only after the cache is cleared.
		String fileSize = Utils.getCacheSize();
		tvCache.setText(fileSize);
		
		tvVersionNumber.setText(Utils.getVersionName(mContext));
		iv_listener = (LinearLayout) findViewById(R.id.iv_listener);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		// 我的钱包
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the profile and listener label are
		// reloaded whenever the screen returns to the foreground.
		netUser();
	}
	@Override
	public void listener() {
		llChangePassword.setOnClickListener(this);
		llQuitLogin.setOnClickListener(this);
		ll_littlebee.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		llCache.setOnClickListener(this);
		ll_edit_info.setOnClickListener(this);
		iv_listener.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_wallet.setOnClickListener(this);
	}
	
	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
	

	/**
	 * Sends the stored user id as a string. A success code stores ismanager and userId, caches the
	 * record in the database and refreshes the label. A non-success code toasts the server
	 * message, and a network failure toasts a fixed message; both finish the screen, so it never
	 * stays open without a profile.
	 */
	public void netUser() {
		DialogUtils.showDialog(mContext);
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext, PreManager.instance(mContext).getUserId() + ""),
				new HttpManager.OnHttpListener() {

					@Override
					public void onSuccess(int code, ResponseObject<Result> result) {
						super.onSuccess(code, result);
						DialogUtils.closeDialog();
						if (result.code == HttpCode.SUCCESS) {
							userInfo = (UserInfo) result.result;
							PreManager.instance(mContext).setIsManager(userInfo.ismanager);
							PreManager.instance(mContext).setUserId(userInfo.userId);
							DBAdapter.instance(mContext).insertUserInfo(userInfo);
							updateDetail();
						} else {
							Utils.showToast(result.message);
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtils.closeDialog();
						Utils.showToast("网络不通啦");
						finish();
					}
				});
	}
	/**
	 * Returns a positive value when a is newer, negative when b is newer, and zero when equal.
	 * Parts are compared as digit strings with leading zeros removed: the longer string is the
	 * larger number, and equal lengths compare by character, which matches numeric order without
	 * parsing to int. Example: "2.10" vs "2.9" gives lengths 2 and 1 at the second part, so it
	 * returns 1. "1.0" vs "1" reduces both second parts to "", so it returns 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? leadingDigits(pa[i]) : "";
			String y = i < pb.length ? leadingDigits(pb[i]) : "";
			if (x.length() != y.length()) {
				return x.length() - y.length();
			}
			int c = x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	/**
	 * Keeps only the run of digits at the start of s and drops its leading zeros. "007b" gives end
	 * 3 and start 2, so "7"; "beta" and "000" both give "".
	 */
	private static String leadingDigits(String s) {
		int end = 0;
		while (end < s.length() && s.charAt(end) >= '0' && s.charAt(end) <= '9') {
			end++;
		}
		int start = 0;
		while (start < end && s.charAt(start) == '0') {
			start++;
		}
		return s.substring(start, end);
	}
	/**
	 * Only the exact string "0" shows the closed label; any other value, including null, shows the
	 * open label.
	 */
	private void updateDetail() {
		if(userInfo == null){
			finish();
		} else {
			if ("0".equals(userInfo.listener)) {
				tv_listenerstate.setText("关闭");
			} else {
				tv_listenerstate.setText("打开");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
			
		// 倾述 设置
		case R.id.iv_listener:
			if(userInfo!=null)
			{
				SettingListenerActivity.invoke(mContext, userInfo.listener);
			}
			break;
		// 编辑资料
		case R.id.ll_edit_info:
			EditUserActivity.invoke(mContext);
			break;
		// 小蜜蜂
		case R.id.ll_littlebee:
			// The chat screen is given a UserInfo with only userId filled in.
			UserInfo littlebee = new UserInfo();
			littlebee.userId = 188L;
			ChatActivity.invoke(mContext, littlebee);
			break;
		// 我的钱包
		case R.id.ll_wallet:
			WalletActivity1.invoke(mContext);
			break;
			// 意见反馈
		case R.id.ll_feedback:
			FeedBackActivity.invoke(mContext);
			break;
		// 修改密码
		case R.id.ll_change_password:
			ChangePassswordActivity.invoke(mContext);
			break;

		// 清除缓存
		case R.id.ll_cache:
			// Clearing happens only when the confirm button is pressed; it deletes the picture
			// folder and then re-measures the cache so the label shows the new size.
			DialogUtils.showHint(mContext, "确定清除缓存吗？", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.delFolder(AppConstants.APP_DIR_ROOT_PIC);
					String fileSize = Utils.getCacheSize();
					tvCache.setText(fileSize);
				}
			});
			break;

		// 检查更新
		case R.id.ll_check_update:
			DialogUtils.showDialog(mContext);
			// The update hint appears only on a success code; any other code just toasts the
			// server message.
			HttpManager.getInstance().get(new CheckUpdateRequest(mContext), new HttpManager.OnHttpListener() {

						@Override
						public void onSuccess(int code, ResponseObject<Result> result) {
							super.onSuccess(code, result);
							DialogUtils.closeDialog();
							if (result.code == HttpCode.SUCCESS) {
								checkUpdateInfo = (CheckUpdateInfo)result.result;
								// Versions are compared part by part as numbers. Missing parts
								// count as zero, and anything after a part's leading digits is
								// ignored. For example, server "2.1.0" is newer than local
								// "2.0.5", so the update hint is shown.
								//做版本对比
								if(compareVersion(checkUpdateInfo.version_name, Utils.getVersionName(SettingActivity.this)) > 0){
									DialogUtils.showHint(mContext, "当前不是最新版本\n" + checkUpdateInfo.text, new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											// The download link comes straight from the server
											// response and is opened by whatever app handles VIEW
											// for that URI.
											Uri content_url = Uri.parse(checkUpdateInfo.url);   
											intent.setData(content_url);  
											startActivity(intent);
										}
									});
								} else {
									DialogUtils.showHint(mContext, "当前已是最新版本", new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											
										}
									});
								}
							} else {
								Utils.showToast(result.message);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// Failure only closes the progress dialog and shows nothing else.
							DialogUtils.closeDialog();
							super.onFailure(t, errorNo, strMsg);
						}
					});
			break;
		// 关于
		case R.id.ll_about:
			WebViewActivity.invoke(mContext, "关于见见", "http://m.meetapp.example/html/qingganxieyi/jianjianguanyu.html");
			break;
		// 退出登录
		case R.id.ll_quit_login:
			// Local sign-out happens only after the server confirms logout. A failed request or an
			// error code leaves the cookie, user id and IM session as they were.
			DialogUtils.showHint(mContext, "你确定要退出登录吗?",
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							DialogUtils.showDialog(mContext);
							HttpManager.getInstance().get(
									new LogoutRequest(mContext),
									new HttpManager.OnHttpListener() {

										@Override
										public void onSuccess(int code,
												ResponseObject<Result> result) {
											super.onSuccess(code, result);
											DialogUtils.closeDialog();
											if (result.code == HttpCode.SUCCESS) {
												// "communityData" is broadcast before the stored
												// session is cleared, and "communityInvoke" after
												// the cookie, manager flag and user id are reset and
												// IM is logged out.
												sendBroadcast(new Intent(
														"communityData"));
												Utils.showToast("退出成功");
												PreManager.instance(mContext)
														.setCookie("");
										        PreManager.instance(mContext)
										        .setIsManager(0);
										        PreManager.instance(mContext)
										        .setUserId(0l);
										        IMManager.getInstance()
												.logout(mContext);
										        sendBroadcast(new Intent("communityInvoke"));
												finish();
											} else {
												Utils.showToast(result.message);
											}
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											DialogUtils.closeDialog();
										}
									});
						}
					});
			break;
		default:
			break;
		}
	}
}
