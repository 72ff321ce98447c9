/*
 * Composer for a text-and-photo post. The intent flag picks the title and the sendType code, and
 * up to nine compressed image paths are collected from the camera (request 9001) or a multi-picker
 * (request 9999). The list and the pending camera path survive recreation through the
 * saved-instance Bundle. Tapping the title-right control sends the trimmed text, the type and the
 * paths in one publish request, and the screen closes on success.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.prilavia.meet.R;
import com.prilavia.meet.model.RespOther;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionDialog;
import unnamed.ActionListener;
import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.ImageGridAdapter;
import unnamed.ScreenUtils;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public class SendDynamicActivity extends BaseActivity {

	private EditText contentEdit;
	private GridView gridView;
	private int screenWidth;
	public String[] dynamicTypes = null;
	/**
	 * Ordered paths of compressed images shown by gridAdapter. Every add path keeps it at nine
	 * entries or fewer.
	 */
	public ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Camera output path. It must survive recreation because the camera result arrives after the
	 * activity may have been rebuilt.
	 */
	public String filePath;
	private ImageGridAdapter gridAdapter;
	private String flag;
	private int sendType = 0;

	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so the grid built later already sees the saved images. A
		// missing entry falls back to an empty list, keeping imagePaths non-null.
		if (savedInstanceState != null) {
			imagePaths = (ArrayList<String>) savedInstanceState.getSerializable("data");
			if(imagePaths == null)imagePaths = new ArrayList<String>();
			filePath = savedInstanceState.getString("filePath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senddynamic_activity);
		flag = getIntent().getStringExtra("flag");
		// Only flags "0" and "4" set a title. Any other flag leaves the default title and sendType
		// 0.
		if ("0".equals(flag))
			setTitle(null, true, true, true, true, getString(R.string.dynamic_talk_title), null, "发送");
		else if ("4".equals(flag)) {
			setTitle(null, true, true, true, true, getString(R.string.dynamic_secret_title), null, "发送");
		}
		initView();
		initData();
		linstener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("data", imagePaths);
		outState.putString("filePath", filePath);
		super.onSaveInstanceState(outState);
	}

	public static void start(Activity activity, String flag) {
		Intent intent = new Intent(activity, SendDynamicActivity.class);
		intent.putExtra("flag", flag);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.ll_title_right:
				sendDynamic();
				break;
		}
		// Runs after the local cases, so the base class also sees back and send clicks.
		super.onClick(v);
	}

	private void sendDynamic() {
		CommonUtil.showLoading(mContext);
		ApiManager.getInstance().publishDynamic(mContext, contentEdit.getText().toString().trim(),
				String.valueOf(sendType), imagePaths, new HttpCallback2() {

					@Override
					public void onSuccess(Object json) {
						CommonUtil.dismissLoading();
						// The raw JSON path is where success is decided. Code 0 closes the screen,
						// and a score of 1 with at least one image also shows the coin toast
						// first. A null parse or another code shows a toast and keeps the draft.
						RespOther other = new Gson().fromJson((String) json, RespOther.class);
						if (other != null&&other.code == 0) {
							if (other.other != null && other.other.score == 1 && imagePaths != null && imagePaths.size() > 0) {
								CommonUtil.showToast(mContext, "带图动态发布成功,可获得2金币哟");
							}
							finish();
						} else {
							CommonUtil.showToast(mContext, other == null?"发送失败,请重试":other.message);
						}
					}

					@Override
					public void onSuccess(Response<? extends Result> response) {
						CommonUtil.dismissLoading();
						finish();
					}
					@Override
					public void onFailure(Throwable throwable, int code, String error) {
						CommonUtil.dismissLoading();
						CommonUtil.showToast(mContext, "发送失败,请重试");
					}
				});
	}

	protected void initView() {
		contentEdit = (EditText) this.findViewById(R.id.et_msg);
		ViewUtils.focusEditText(contentEdit);
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		gridView = (GridView) findViewById(R.id.gv_view);
		gridAdapter = new ImageGridAdapter(this);
		findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setAdapter(gridAdapter);
	}

	protected void initData() {
		dynamicTypes = getResources().getStringArray(R.array.public_dynamic_array);
		if ("0".equals(flag))
			sendType = 0;
		else if ("4".equals(flag)) {
			sendType = 4;
		}
	}

	protected void linstener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the image count is the slot after the last image, so it
				// opens the add-source dialog. Lower positions open a preview of that image.
				if (imagePaths.size() == position) {
					ActionDialog.show(mContext, getResources().getStringArray(R.array.public_dynamic_array),
							new ActionListener() {

								@Override
								public void actionChanged(int type) {
									switch (type) {
										case 0:
											 // The path is generated before launching the camera
											 // so the 9001 result can locate the file.
											 filePath = CommonUtil.createImagePath();
											CommonUtil.openCamera(SendDynamicActivity.this, filePath, 9001);
											break;
										case 1:
											// The remaining slot count is passed, so with 4 images
											// the picker is asked for at most 5 more.
											SendDynamicMoreActivity.start(SendDynamicActivity.this, 9 - imagePaths.size());
											break;
									}
								}
							});
				} else {
					SendSuccessPageActivity.start(SendDynamicActivity.this, imagePaths, position);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 9001:
				// With no pending path, the method returns without calling super. A cancelled
				// capture or a missing file breaks out to super with nothing added. An empty
				// compressed path returns early.
				if (filePath != null) {
					if (resultCode == RESULT_OK) {
						File file = new File(filePath);
						if (!file.exists())
							break;
						String imagePath = CommonUtil.compressImage(this, filePath, 1024, 60);
						int degree = CommonUtil.getImageDegree(imagePath);
						CommonUtil.writeExifRotation(mContext, imagePath, degree, 100);
						if (!StringUtils.isEmpty(imagePath)) {
							// Adds the photo only while under the nine-image cap; at nine it is
							// silently dropped.
							if (imagePaths.size() < 9) {
								imagePaths.add(imagePath);
								gridAdapter.notifyDataSetChanged();
							}
							break;
						}
						return;
					}
					break;
				} else {
					return;
				}
			case 9999:
				if (data != null) {
					ArrayList<String> urlList = (ArrayList<String>) data.getSerializableExtra("allURL");
					// Compresses each returned file and skips the ones whose compression returns
					// null, applying the rotation fix before adding the rest.
					for (int i = 0; i < urlList.size(); i++) {
						String imagePath = CommonUtil.compressImage(this, urlList.get(i), 1024, 60);
						if (imagePath != null) {
							int degree = CommonUtil.getImageDegree(imagePath);
							CommonUtil.writeExifRotation(mContext, imagePath, degree, 100);
							imagePaths.add(imagePath);
						}
					}
					// Trims from the end down to nine. For example, a size of 11 gives count 2,
					// removing indices 10 and 9, so the first nine paths are kept.
					if (imagePaths.size() > 9) {
						int size = imagePaths.size();
						int count = size - 9;
						for (int i = 1; i <= count; i++) { // 删除多余的图片
							imagePaths.remove(size - i);
						}
					}
					gridAdapter.notifyDataSetChanged();
					break;
				} else {
					return;
				}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static accessors that let other classes read this activity's private screen width and grid
	 * adapter.
	 */
	public static int getScreenWidth(SendDynamicActivity ac) {
		return ac.screenWidth;
	}

	public static ImageGridAdapter getGridAdapter(SendDynamicActivity ac) {
		return ac.gridAdapter;
	}

}
