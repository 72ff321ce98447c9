/*
 * Shows the user's album from the local database, grouped under day headings with the latest day
 * first, and starts photo uploads. Each onResume rereads the photos and rebuilds photosByDate,
 * which other classes reach through getPhotosByDate. Every group is then expanded, and group
 * clicks are consumed. The upload button opens an action sheet, and the camera or picker results
 * come back through onActivityResult, which passes them to CommonUtil with the request codes
 * remapped.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.DialogUtils;
import unnamed.HttpCallback2;
import unnamed.PhotoAdapter;
import unnamed.UserPrefs;

/**
 * 我的相册
 * 
 */
public class PhotoActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, HttpCallback2 {

	private ExpandableListView photoListView;
	private PhotoAdapter adapter = new PhotoAdapter(this);
	/**
	 * Keys are formatted day strings. The reversed comparator puts later days first because the
	 * fixed-width year, month and day fields sort lexically in date order; for example, a later
	 * month of the same year comes before an earlier one.
	 */
	private TreeMap<String, ArrayList<PhotoInfo>> photosByDate = new TreeMap<String, ArrayList<PhotoInfo>>(new PhotoActivity$1(this));
	
	/**
	 * Path of the photo being captured. The action sheet listener sets it before the camera
	 * starts, and onActivityResult reads it back.
	 */
	String photoPath;
	/**
	 * SimpleDateFormat uses the device's default time zone, so the day a photo is grouped under
	 * depends on that zone.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日");
	
	private TextView hintText;

	/**
	 * Returns the live map, raw-typed.
	 */
	public static TreeMap getPhotosByDate(PhotoActivity photoActivity) {
		return photoActivity.photosByDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		setTitle(findViewById(R.id.card_record_layout), true, false, true, true, getString(R.string.photo_title),
				getString(R.string.btn_back), null);

		initView();
		initData();

	}

	@Override
	protected void initView() {
		photoListView = (ExpandableListView) findViewById(R.id.elvPhoto);
		findViewById(R.id.ivUploadPhoto).setOnClickListener(this);
		hintText = (TextView) findViewById(R.id.tv_photo_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes to the stored photos made while another
		// screen was on top.
		loadPhotos();
	}
	
	@Override
	protected void initData() {
		photoListView.setOnGroupClickListener(this);
		photoListView.setAdapter(adapter);
	}
	
	public void loadPhotos() {
		String userId = String.valueOf(UserPrefs.getInstance(mContext).getUserId());
		List<PhotoInfo> photos = DBAdapter.instance(mContext).getPhotoInfoList(userId);
		showPhotos(photos);
	}
	
	private void updateHint(List<PhotoInfo> photos) {
		// The hint is shown for a null list or fewer than 5 photos. For example, 4 photos show it
		// and 5 hide it.
		if(photos == null || photos.size() < 5) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(Html.fromHtml(getString(R.string.upload_photo_hint)));
		} else {
			hintText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * photos must be non-null here because its size is read directly, even though updateHint
	 * accepts null.
	 */
	private void showPhotos(List<PhotoInfo> photos) {
		updateHint(photos);
		// Clearing first makes every call a full rebuild rather than a merge with earlier groups.
		photosByDate.clear();
		int size = photos.size();
		for (int i = 0; i < size; i++) {
			PhotoInfo photo = photos.get(i);
			// ctime holds seconds as a decimal string, and multiplying by 1000 gives the
			// milliseconds that format expects. A non-numeric ctime throws NumberFormatException.
			String time = dateFormat.format(Long.parseLong(photo.ctime) * 1000L);
			Analytics.log("log", "photo time =%s", time);
			// Photos of the same day share one list and keep the order they arrive in.
			if (photosByDate.get(time) == null) {
				photosByDate.put(time, new ArrayList<PhotoInfo>());
			}
			photosByDate.get(time).add(photo);
		}
		adapter.notifyDataSetChanged();
		// Every group is expanded after the adapter is notified. Because onGroupClick consumes
		// clicks, groups stay open.
		for(int i = 0; i < adapter.getGroupCount(); i++) {
			photoListView.expandGroup(i);
		}
		// Empties the caller's list once it is grouped, so the list the database returned is left
		// empty.
		photos.clear();
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ivUploadPhoto:
			MobclickAgent.onEvent(mContext, "Photo_Upload");
			if(!CommonUtil.checkStorage(this)) {
				return;
			}
			DialogUtils.showActionSheet(this, getResources().getStringArray(
					R.array.public_dynamic_array), new PhotoActivity$2(this));
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 3000 and 3001 are the codes the action sheet launched with, and they are passed on as
		// 2000 and 2001 with false and 2. Codes 2000 and 2001 themselves go through with true and
		// 3, and 1000 goes to handleImageResult.
		switch (requestCode) {
		case 2000:
			CommonUtil.handlePhotoResult(this, photoPath, requestCode, resultCode, data, true, 3);
			break;
		case 2001:
			CommonUtil.handlePhotoResult(this, photoPath, requestCode, resultCode, data, true, 3);
			break;
		case 3000:
			CommonUtil.handlePhotoResult(this, photoPath, 2000, resultCode, data, false, 2);
			break;
		case 3001:
			CommonUtil.handlePhotoResult(this, photoPath, 2001, resultCode, data, false, 2);
			break;
		case 1000:
			CommonUtil.handleImageResult(data, this);
			break;
		}
		// The superclass still receives every result, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onSuccess(Response<? extends Result> arg0) {


	}

	/**
	 * Hides the pbLoading view and shows the net_slow_msg toast. The success and start callbacks
	 * of this class do nothing.
	 */
	@Override
	public void onFailure(Throwable arg0, int arg1, String arg2) {
		
		this.findViewById(R.id.pbLoading).setVisibility(View.GONE);
		CommonUtil.showToastById(this, R.string.net_slow_msg);
	}

	@Override
	public void onStart(Object obj) {

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so the default collapse never happens.
		return true;
	}
}
