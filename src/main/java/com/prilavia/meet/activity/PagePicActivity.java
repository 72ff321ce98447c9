/*
 * Shows a swipeable gallery of the photos passed in through the launching intent, starting at a
 * given index, with the current photo's description under the pager. The activity holds the photo
 * list. The pager adapter makes one fragment per position, and each fragment looks its photo up in
 * that list when it builds its view. A title-bar menu either saves the current photo or posts a
 * delete request. On success the photo is removed from the list, every page is rebuilt, and the
 * screen closes once the list is empty.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.PhotoDelRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看
 */
public class PagePicActivity extends BaseActivity {

	/**
	 * Indexes here equal pager positions, so removing an entry shifts every later photo down one
	 * page.
	 */
	public ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
	private TextView tv_content;
	private ViewPager vpPage;
	/**
	 * Only the starting page; it is not updated as the user swipes.
	 */
	private int currentIndex;
	private UserBigAdapter userBigAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pagepic;
	}

	@Override
	public int setTitleRightImage() {
		return R.drawable.icon_title_more;
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {

				@Override
				public void onIndex(int index, String txtContent) {
					switch (index) {
					case 0:
						// Uses the pager's live position rather than currentIndex, which holds
						// only the start page.
						Utils.saveHttpPic(mContext, photoInfos.get(vpPage.getCurrentItem()).url);
						break;
					case 1:
						netDeletePhoto();
						break;
					default:
						break;
					}
				}
			}, "保存到手机", "举报/删除");
			break;
		}
		super.onClick(v);
	}

	@Override
	public void initView() {
		super.initView();
		// Null when the extra is missing; finishing and returning keeps the steps below from
		// reading a null list.
		photoInfos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photoInfos");
		if (photoInfos == null) {
			finish();
			return;
		}
		currentIndex = getIntent().getIntExtra("currentIndex", 0);

		vpPage = (ViewPager) findViewById(R.id.vp_page);
		tv_content = (TextView) findViewById(R.id.tv_content);
		userBigAdapter = new UserBigAdapter(getSupportFragmentManager());
		vpPage.setAdapter(userBigAdapter);
		vpPage.setCurrentItem(currentIndex);
		// The page listener is attached only after setCurrentItem, so the first description is set
		// by hand here.
		String description = photoInfos.get(currentIndex).description;
		tv_content.setText(description);
		vpPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				String description = photoInfos.get(position).description;
				tv_content.setText(description);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
	}

	class UserBigAdapter extends FragmentStatePagerAdapter {

		public UserBigAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each fragment gets only its position, so it reads whatever photo sits at that index when
		 * its view is created.
		 */
		@Override
		public ImageBig getItem(int position) {
			ImageBig imagebig = new ImageBig(position);
			return imagebig;
		}

		@Override
		public int getCount() {
			return photoInfos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so after
			// a delete they re-read the shifted list.
			return POSITION_NONE;
		}
	}

	/**
	 * The list and start index travel as extras under the same keys initView reads.
	 */
	public static void invoke(Activity activity, ArrayList<PhotoInfo> photoInfos, int currentIndex) {
		Intent intent = new Intent(activity, PagePicActivity.class);
		intent.putExtra("photoInfos", photoInfos);
		intent.putExtra("currentIndex", currentIndex);
		activity.startActivity(intent);
	}

	@SuppressLint("ValidFragment")
	public static class ImageBig extends Fragment {

		/** The fragment manager makes the page again with this after the activity is recreated. */
		public ImageBig() {
		}

		/**
		 * The position goes into arguments rather than a field so it survives when the fragment
		 * manager recreates the page with the empty constructor.
		 */
		public ImageBig(int position) {
			Bundle arguments = new Bundle();
			arguments.putInt("position", position);
			setArguments(arguments);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			PagePicActivity activity = (PagePicActivity) getActivity();
			int position = getArguments().getInt("position");
			View view = View.inflate(activity, R.layout.item_pagepic, null);
			PhotoView ivBig = (PhotoView) view.findViewById(R.id.iv_big);
			if (activity.photoInfos.get(position).url.contains("http")) {
				activity.imageLoader.displayImage(activity.photoInfos.get(position).url, ivBig, Utils.getImageOps(R.drawable.icon_image_def));
			} else {
				activity.imageLoader.displayImage("file://" + activity.photoInfos.get(position).url, ivBig, Utils.getImageOps(R.drawable.icon_image_def));
			}
			return view;
		}
	}

	/**
	 * 删除照片
	 */
	public void netDeletePhoto() {
		DialogUtils.showDialog(mContext);
		PhotoDelRequest photoDelRequest = new PhotoDelRequest(mContext, photoInfos.get(vpPage.getCurrentItem()).id + "");
		HttpManager.getInstance().post(photoDelRequest, new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int what, ResponseObject<Result> response) {
				super.onSuccess(what, response);
				DialogUtils.closeDialog();
				if (response.code == HttpCode.SUCCESS) {
					// The list shrinks before the adapter is notified, so the page count it
					// reports already matches.
					photoInfos.remove(vpPage.getCurrentItem());
					userBigAdapter.notifyDataSetChanged();
					Utils.showToast("删除成功");
					// With no photos left the screen closes instead of reading a description from
					// an empty list.
					if (photoInfos.size() == 0) {
						finish();
					} else {
						tv_content.setText(photoInfos.get(vpPage.getCurrentItem()).description);
					}
				} else {
					Utils.showToast(response.message);
				}
			}

			@Override
			public void onFailure(Throwable error, int code, String errMsg) {
				super.onFailure(error, code, errMsg);
				DialogUtils.closeDialog();
				Utils.showToast("删除失败");
			}
		});
	}
}
