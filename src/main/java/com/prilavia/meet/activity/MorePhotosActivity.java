/*
 * Shows a user's photos in a grid and opens a full-size viewer when one is tapped. initView takes
 * the UserInfo and user id from the launching intent, and it closes the screen when that UserInfo
 * has no photos. Each onResume refetches the profile through ApiClient. A successful reply
 * replaces userInfo and photos, writes both to DBAdapter and refreshes the grid, while an empty
 * reply closes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.PhotoGridAdapter;
import unnamed.UserPrefs;

public class MorePhotosActivity extends BaseActivity {

	private GridView gridView;
	private PhotoGridAdapter adapter;
	public ArrayList<PhotoInfo> photos;
	String userId;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_photos_activity);
		setTitle(null, true, false, true, true, "更多照片", null, null);
		initView();
		initData();

	}

	@Override
	protected void initView() {
		userInfo = (UserInfo) getIntent().getExtras().get("userinfo");
		photos = userInfo.photos;
		if (photos == null || photos.size() == 0) {
			CommonUtil.showToast(mContext, "没有更多照片");
			// finish() does not leave this method, so the grid below is still set up.
			finish();
		}
		userId = (String) getIntent().getExtras().get("USERID");
		gridView = (GridView) findViewById(R.id.gv_view);
		adapter = new PhotoGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The viewer gets mode 1 when the shown user id equals the logged-in id, and 0
				// otherwise. userId must be a numeric string, or parseLong throws.
				if (Long.parseLong(userId) == UserPrefs.getInstance(mContext).getUserId()) {
					// 跳转到自己的大图
					UserBigPicActivity.launch(MorePhotosActivity.this, userInfo, position, 1);
				} else {
					// 跳转到别人的大图
					UserBigPicActivity.launch(MorePhotosActivity.this, userInfo, position, 0);
				}

			}
		});
	}

	/**
	 * 刷新图片展示页面
	 */
	public void refreshPhotos() {

		adapter.notifyDataSetChanged();
		CommonUtil.dismissProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is refetched each time the screen comes to the foreground, including the
		// first time right after onCreate.
		loadUserInfo();
	}

	@Override
	public void setLeftTitle(int resId) {
		super.setLeftTitle(resId);
	}

	/**
	 * 加载个人资料
	 */
	public void loadUserInfo() {
		// The progress indicator is dismissed on both the success and the failure callback.
		CommonUtil.showProgress(mContext);
		ApiClient.getInstance().getUserInfo(mContext, userId, new HttpCallback2() {

			@Override
			public void onStart(Object arg0) {
			}

			@Override
			public void onSuccess(Response<? extends Result> response) {
				CommonUtil.dismissProgress();
				// Replies are ignored once the activity is finishing, so a late response does not
				// touch a closing screen.
				if (!isFinishing() && response.code == 0) {
					ArrayList<? extends Result> infoList = response.result;

					try {
						if (null != infoList && infoList.size() > 0) {
							// Only the first result item is used as the profile.
							UserInfo userInfo = (UserInfo) infoList.get(0);
							MorePhotosActivity.this.userInfo = userInfo;
							photos = userInfo.photos;
							DBAdapter.instance(mContext).insertUserInfo(mContext, userInfo, 4);
							DBAdapter.instance(mContext).insertPhotoinfoList(userInfo.photos,
									userInfo.id);
							refreshPhotos();
						} else {
							finish();
							CommonUtil.showToast(mContext, getString(R.string.user_profile_lose));
						}
						CommonUtil.dismissProgress();
					} catch (Exception e) {

					}
				}
				CommonUtil.dismissProgress();
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				CommonUtil.dismissProgress();
			}
		});
	}

	/**
	 * Both extras are needed: initView reads userinfo for the photos, and USERID for the owner
	 * check and the reload.
	 */
	public static void start(Activity from, UserInfo userInfo, String userId) {
		Intent intent = new Intent(from, MorePhotosActivity.class);
		intent.putExtra("userinfo", userInfo);
		intent.putExtra("USERID", userId);
		from.startActivity(intent);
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
	}
}
