/*
 * Lets the user attach text to a photo and either upload it as an album photo or store it as a
 * news-feed entry, optionally marked for sharing to bound third-party accounts. onCreate reads
 * intent extras into fields according to fromType. initView then wires the text input and share
 * icons, and initData shows either a 200x200 thumbnail of a local file or a remotely loaded image.
 * The send button either inserts a feed entity into the local database and closes, or starts a
 * two-step network flow tracked by sendStep: upload the photo, then publish a feed item that
 * references the uploaded photo id. Replies to both steps return through this activity's
 * HttpCallback2 methods, which share statusInfo between the steps.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.DynamicEntity;
import com.prilavia.meet.model.PhotoCoordinate;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.LoginManager;
import unnamed.HttpCallback2;
import unnamed.ThirdPartyBinder;
import unnamed.ActivityUtil;
import unnamed.DialogUtil;
import unnamed.ViewUtils;
import unnamed.UserPrefs;
import unnamed.ResumeStyle;
import unnamed.StringUtils;
import com.prilavia.meet.common.AppConstants;
import unnamed.CommonUtil;
import unnamed.ImageLoadFailure;
import unnamed.ImageLoadListener;
import unnamed.ConfirmListener;

/**
 * Serves as its own HttpCallback2 for the upload and publish requests, and as click listener for
 * the share icons. Which step a reply belongs to is decided only by the value of sendStep when the
 * callback runs.
 */
public class UploadActivity extends BaseActivity implements HttpCallback2 {

	/**
	 * Local image path from the "file_path" extra; used for the thumbnail, the uploaded File and
	 * the feed entity's local picture path.
	 */
	private String filePath;
	/**
	 * From "upload_type": 2 takes the network upload path. Any other value, including the default
	 * 0 left when fromType is 2, takes the local feed path.
	 */
	private int uploadType;
	/**
	 * Crop rectangle from the "x", "y", "width" and "height" extras, each defaulting to 0; passed
	 * unchanged to the upload request and copied into the feed entity's PhotoCoordinate.
	 */
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;
	// 1 新鲜事/上传照片，2 浏览照片
	private int sourceType;
	/**
	 * Remote image URL from the "imagePath" extra when fromType is 2; the fallback when the "_cut"
	 * variant fails to load.
	 */
	String imagePath;
	/**
	 * Derived from imagePath by inserting "_cut" before the last dot, e.g. "p/a.jpg" gives
	 * "p/a_cut.jpg"; stays null when imagePath is empty.
	 */
	private String cutImagePath;
	/**
	 * File that holds the loaded remote image; null until an image has loaded, or if writing it
	 * failed.
	 */
	private String savedImagePath;

	private long userId;
	String userName;

	ImageView photoView;
	EditText messageInput;
	/**
	 * Result of the upload step. The publish step and its retries read pid and URLs from it, so it
	 * must be set before sendStep becomes 1.
	 */
	StatusInfo statusInfo;
	/**
	 * Send button; kept unclickable in browse mode until the image has loaded.
	 */
	View titleRightView;

	private ImageView qqWeiboIcon, sinaIcon, renrenIcon;
	/**
	 * Maps each chosen platform's name to its code; serialized into shareCode of every feed entity
	 * inserted here.
	 */
	private JSONObject shareJson = new JSONObject();

	/**
	 * Set before each request is sent so the shared callbacks know which reply they are handling.
	 */
	int sendStep = 2;// 2 上传照片，1 发表新鲜事
	/**
	 * Message 0 is posted after the remote image loads and is saved, re-enabling send and closing
	 * the progress shown in onCreate.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				titleRightView.setClickable(true);
				CommonUtil.dismissProgress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_activity);
		MobclickAgent.onEvent(this, "Newsfeed_Post_Detail");
		// fromType 2 is browsing someone's photo; 1, the default, is a freshly picked local file
		// with crop data. Other values read no further extras.
		sourceType = getIntent().getIntExtra("fromType", 1);
		if (sourceType == 2) {

			imagePath = getIntent().getStringExtra("imagePath");
			// Progress stays up until the image is shown or both load attempts fail.
			CommonUtil.showProgress(this);
			if (!StringUtils.isEmpty(imagePath)) {
				System.out.println("url: " + imagePath);
				cutImagePath = imagePath.substring(0,
						imagePath.lastIndexOf(".")) + "_cut"
						+ imagePath.substring(imagePath.lastIndexOf("."),
								imagePath.length());
			}
			System.out.println("newurl: " + cutImagePath);
			userId = getIntent().getLongExtra("userId", 0);
			userName = getIntent().getStringExtra("userName");
		} else if (sourceType == 1) {
			filePath = getIntent().getStringExtra("file_path");
			uploadType = getIntent().getIntExtra("upload_type", 1);
			cropX = getIntent().getIntExtra("x", 0);
			cropY = getIntent().getIntExtra("y", 0);
			cropWidth = getIntent().getIntExtra("width", 0);
			cropHeight = getIntent().getIntExtra("height", 0);
			Analytics.log("log", "x=%d,y=%d,width=%d,height=%d", cropX, cropY,
					cropWidth, cropHeight);

		}

		String title = uploadType == 2 ? getString(R.string.upload_title)
				: getString(R.string.upload_title);
		setTitle(findViewById(R.id.card_record_layout), true, true, true, true,
				title, getString(R.string.btn_back),
				getString(R.string.btn_send));
		// initView must run before initData, because initData writes into photoView.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		messageInput = (EditText) findViewById(R.id.etMsg);
		if (sourceType == 2) {
			titleRightView = findViewById(R.id.ll_title_right);
			titleRightView.setClickable(false);
			// Prefills "@userName " plus a default message and places the cursor at the end.
			messageInput.setText("@" + userName + " "
					+ getString(R.string.dynamic_public_atDynamic_msg));
			messageInput.setSelection(messageInput.length());
			// 保证 "@用户名 " 前缀不被删除
			messageInput.addTextChangedListener(new TextWatcher() {
				private int cursorPosition;
				private String currentText;
				private String previousText;

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Snapshot taken before every edit, so an edit that removes the prefix can be
					// undone with the cursor restored.
					previousText = s.toString();
					cursorPosition = messageInput.getSelectionStart();
				}

				public void afterTextChanged(Editable s) {
					currentText = s.toString();
					// Restoring previousText re-enters this watcher, but the restored text
					// contains the prefix, so the second pass changes nothing and the recursion
					// ends. Example: with prefix "@Ann ", deleting the last "n" is reverted.
					if (!currentText.contains("@" + userName + " ")) {
						messageInput.setText(previousText);
						messageInput.setSelection(cursorPosition);
					}
				}
			});
		}
		photoView = (ImageView) findViewById(R.id.ivPhoto);
		qqWeiboIcon = (ImageView) findViewById(R.id.ivQQWeibo);
		sinaIcon = (ImageView) findViewById(R.id.ivSina);
		renrenIcon = (ImageView) findViewById(R.id.ivRenren);
		qqWeiboIcon.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		renrenIcon.setOnClickListener(this);

		if (uploadType == 2) { // 上传照片，隐藏分享
			findViewById(R.id.llShare).setVisibility(View.GONE);
		}
		// Selects icons for platforms already bound and pre-adds them to shareJson.
		refreshShareStates();
	}

	@Override
	protected void initData() {

		if (sourceType == 1) {

			// A null bitmap, from an undecodable file, leaves photoView unchanged.
			Bitmap bitmap = createThumbnail(mContext, getContentResolver(),
					filePath);
			Analytics.log("log", "bitmap:" + bitmap);
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
			}

		} else if (sourceType == 2) {
			// Tries the "_cut" URL first; loadImage falls back to imagePath.
			loadImage(cutImagePath);
		}

	}

	/**
	 * Loads url asynchronously. On success it shows the image, saves a copy and enables sending;
	 * on failure it retries once with the original imagePath.
	 */
	public void loadImage(final String url) {
		imageLoader.loadImage(url, new ImageLoadListener() {
			@Override
			public void onLoadStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadFailed(String arg0, View arg1, ImageLoadFailure fail) {
				// The second attempt passes imagePath itself, so this test fails then and
				// recursion stops after one fallback. A null url, from an empty imagePath, goes
				// straight to dismissing progress.
				if (url != null && !url.equals(imagePath)) {
					loadImage(imagePath);
				} else {
					CommonUtil.dismissProgress();
				}
			}

			@Override
			public void onLoadComplete(String arg0, View view, Bitmap loadedImage) {
				photoView.setImageBitmap(loadedImage);
				// Sets savedImagePath, which becomes the browse-mode feed entity's local picture.
				saveBitmap(loadedImage);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadCancelled(String arg0, View arg1) {

			}

		});

	}

	/**
	 * Writes the bitmap as PNG at quality 100 into a file under APP_DIR_ROOT_PIC named by the
	 * current time in milliseconds. An IOException on write or close leaves savedImagePath null.
	 */
	private void saveBitmap(Bitmap loadedImage) {
		FileOutputStream fos = null;
		savedImagePath = AppConstants.APP_DIR_ROOT_PIC + System.currentTimeMillis()
				+ ".jpg";
		try { 
			ByteArrayOutputStream out = new ByteArrayOutputStream();  
			loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);  
			fos = new FileOutputStream(new File(savedImagePath));
			fos.write(out.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			savedImagePath = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					savedImagePath = null;
				}
			}
		}
	}

	/**
	 * For each of QQ, Sina Weibo and Renren, selects the icon and puts its code into shareJson if
	 * the current user has that platform bound; otherwise it only deselects the icon. Also rerun
	 * after a successful bind.
	 */
	final void refreshShareStates() {
		try {
			if (ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(), ResumeStyle.QQ.getCode())) {
				qqWeiboIcon.setSelected(true);
				shareJson.put(ResumeStyle.QQ.toString(),
						ResumeStyle.QQ.getCode());
			} else {
				qqWeiboIcon.setSelected(false);
			}
			if (ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(),
					ResumeStyle.SINA_WEIBO.getCode())) {
				shareJson.put(ResumeStyle.SINA_WEIBO.toString(),
						ResumeStyle.SINA_WEIBO.getCode());
				sinaIcon.setSelected(true);
			} else {
				sinaIcon.setSelected(false);
			}
			if (ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(), ResumeStyle.RENREN.getCode())) {
				shareJson.put(ResumeStyle.RENREN.toString(),
						ResumeStyle.RENREN.getCode());
				renrenIcon.setSelected(true);
			} else {
				renrenIcon.setSelected(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			// uploadType 1 warns about discarding a feed post; every other value shows the photo
			// message. Confirming either one finishes with the exit animation.
			if (uploadType == 1)// 新鲜事
			{
				DialogUtil.showConfirmDialog(mContext,
						R.string.dynamic_cancel_msg, R.string.btn_yes,
						R.string.btn_no, new ConfirmListener() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								finish();
								ActivityUtil.playExitAnimation(UploadActivity.this);
							}
						});
			} else {// 照片
				DialogUtil.showConfirmDialog(mContext,
						R.string.photo_cancel_msg, R.string.btn_yes,
						R.string.btn_no, new ConfirmListener() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								finish();
								ActivityUtil.playExitAnimation(UploadActivity.this);
							}
						});
			}
			break;
		case R.id.ll_title_right:
			MobclickAgent.onEvent(this, "Newsfeed_Post_Send");
			if (uploadType == 2) {// 照片
				CommonUtil.showProgress(this);
				sendStep = 2;
				// Sends trimmed text and the crop rectangle; the reply arrives in this activity's
				// onSuccess or onFailure with sendStep 2.
				LoginManager.getInstance().uploadPhoto(this,
						new File(filePath), messageInput.getText().toString()
								.trim(), cropX, cropY, cropWidth, cropHeight,
						this);
				MobclickAgent.onEvent(mContext, "Photo_Send");
			} 

			else {// 新鲜事
				// Local path: the entity is only inserted into the database with status 2 and the
				// activity closes, with no request made here. Blank or whitespace-only text shows
				// a toast instead.
				if (messageInput.getText().toString().trim().length() > 0) {
					DynamicEntity entity = new DynamicEntity();
					entity.id = System.currentTimeMillis();
					entity.user_id = "" + UserPrefs.getInstance(mContext).getUserId();
					entity.currrentUid = UserPrefs.getInstance(mContext)
							.getUserId();
					entity.feed_pic_local_path = filePath;
					entity.longitude = UserPrefs.getInstance(mContext)
							.getLongitude();
					entity.latitude = UserPrefs.getInstance(mContext).getLatitude();
					entity.ctime = CommonUtil
							.formatTime(""
									+ System.currentTimeMillis());
					// Current user's stored profile supplies the avatar, name and gender shown on
					// the entity.
					UserInfo userInfo = DBAdapter.instance(mContext)
							.getUserInfo(
									UserPrefs.getInstance(mContext)
											.getUserId());
					entity.feed_user_avatar = userInfo.avatar;
					entity.feed_user_name = userInfo.username;
					entity.feed_user_gender = "" + userInfo.gender;
					entity.source = Integer.parseInt("0");
					entity.source_str = getString(R.string.dynamic_source_msg);
					entity.status = 2;
					if (sourceType == 2) {//浏览照片的文字说明
						entity.feed_pid_m = cutImagePath;
						String message = messageInput.getText().toString().trim();
						// Wraps the text before the first space in a profile link. Example: userId
						// 7 and message "@Ann hi" give a link to uid 7 around "@Ann", followed by
						// "hi".
						entity.feed_text = "<a href=\"sherif-activity://userprofile?uid="+userId+"\">"+message.substring(0,message.indexOf(" "))+"</a>"+message.substring(message.indexOf(" ")+1,message.length());
						// In browse mode the locally saved copy replaces the file path, and
						// feed_pid_m holds the remote "_cut" URL.
						entity.feed_pic_local_path = savedImagePath;
					}else{
						entity.feed_text = messageInput.getText().toString().trim();
					}

					/********************** 图片裁剪 **********************/
					PhotoCoordinate coordinate = new PhotoCoordinate();
					coordinate.x = cropX;
					coordinate.y = cropY;
					coordinate.width = cropWidth;
					coordinate.height = cropHeight;
					entity.coordinate = coordinate;
					/********************** 图片裁剪 **********************/
					entity.shareCode = shareJson.toString();
					DBAdapter.instance(mContext).insertDynamic(entity);
					finish();
					ActivityUtil.playExitAnimation(this);
				} else {
					CommonUtil.showToast(this,
							R.string.dynamic_content_null_msg);
				}
			}

			break;
		case R.id.ivQQWeibo:
			// Unbound platform: starts binding with shareCallback, which reruns refreshShareStates
			// on success. Bound platform: toggles the icon and its shareJson key together.
			if (!ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(), ResumeStyle.QQ.getCode())) {
				ThirdPartyBinder.bindQQWeibo(this,
						shareCallback);
			} else {
				if (qqWeiboIcon.isSelected()) {
					qqWeiboIcon.setSelected(false);
					shareJson.remove(ResumeStyle.QQ.toString());
				} else {
					qqWeiboIcon.setSelected(true);
					try {
						shareJson.put(ResumeStyle.QQ.toString(),
								ResumeStyle.QQ.getCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.ivSina:

			if (!ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(),
					ResumeStyle.SINA_WEIBO.getCode())) {
				ThirdPartyBinder.bindSinaWeibo(this,
						shareCallback);
			} else {
				if (!sinaIcon.isSelected()) {
					sinaIcon.setSelected(true);
					try {
						shareJson.put(ResumeStyle.SINA_WEIBO.toString(),
								ResumeStyle.SINA_WEIBO.getCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					shareJson.remove(ResumeStyle.SINA_WEIBO.toString());
					sinaIcon.setSelected(false);
				}
			}

			break;
		case R.id.ivRenren:
			if (!ThirdPartyBinder.isBound(this, UserPrefs
					.getInstance(this).getUserId(), ResumeStyle.RENREN.getCode())) {
				ThirdPartyBinder.bindRenren(this,
						shareCallback);
			} else {
				if (!renrenIcon.isSelected()) {
					renrenIcon.setSelected(true);
					try {
						shareJson.put(ResumeStyle.RENREN.toString(),
								ResumeStyle.RENREN.getCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					shareJson.remove(ResumeStyle.RENREN.toString());
					renrenIcon.setSelected(false);
				}
			}

			break;
		}
	}

	/**
	 * 调用系统方法创建图片缩略图（使用当前的文件路径）
	 * 
	 * @return bitmap bitmap图片缩略图
	 */
	public Bitmap createThumbnail(Context context,
			ContentResolver contentResolver, String filePath) {
		// Decodes the full image from the filePath field, then center-crops and scales it to
		// 200x200. OPTIONS_RECYCLE_INPUT recycles the decoded source, and a null source yields
		// null.
		Bitmap source = BitmapFactory.decodeFile(this.filePath);
		return ThumbnailUtils.extractThumbnail(source, 200, 200,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Fills the extras that onCreate reads: fromType picks the mode, and type becomes uploadType.
	 */
	public static void startUpload(Activity activity, String filePath,
			int type, int x, int y, int width, int height, int fromType) {
		Intent intent = new Intent(activity, UploadActivity.class);
		intent.putExtra("file_path", filePath);
		intent.putExtra("upload_type", type);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("fromType", fromType);
		activity.startActivity(intent);
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {

		// Replies can arrive after the user has left; ignoring them keeps dialogs off a finishing
		// activity.
		if (isFinishing()) {
			return;
		}
		if (sendStep == 2) {
			CommonUtil.dismissProgress();
			if (response != null && response.result != null) {
				if (response.result != null && response.result.size() > 0) {
					// Only the first result is read; status "1" means the upload succeeded.
					statusInfo = (StatusInfo) response.result.get(0);
					if ("1".equals(statusInfo.status)) {
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.user_id = UserPrefs.getInstance(mContext)
								.getUserId();
						photoInfo.feed_id = null;
						photoInfo.photo_url = statusInfo.url;
						photoInfo.text = statusInfo.content;
						photoInfo.thumbnail = statusInfo.url_small;
						photoInfo.photo_id = statusInfo.pid;
						photoInfo.ctime = String.valueOf(statusInfo.ctime);
						photoInfo.url = statusInfo.url;
						photoInfo.url_big = statusInfo.url_big;
						photoInfo.url_middle = statusInfo.url_middle;
						photoInfo.url_small = statusInfo.url_small;
						// Photo recorded locally with no feed id yet; a successful publish inserts
						// another row that carries the feed id.
						DBAdapter.instance(mContext).insertPhotoinfo(photoInfo);

						// Cancel closes with the photo uploaded but not published. Confirm
						// switches to sendStep 1 and publishes a feed for statusInfo.pid, sending
						// a full-width space when the text is blank.
						ViewUtils.showPublishDialog(this, new ConfirmListener() {

							@Override
							public void onCancel() {
								finish();
								ActivityUtil.playExitAnimation(UploadActivity.this);
							}

							@Override
							public void onConfirm() {
								CommonUtil.showProgress(mContext);
								sendStep = 1;
								LoginManager.getInstance().publishPhotoFeed(
										mContext,
										messageInput.getText().toString().trim()
												.length() > 0 ? messageInput
												.getText().toString() : "　",
										statusInfo.pid, UploadActivity.this);

							}
						});

					} else {
						CommonUtil.showToast(mContext,
								R.string.photo_send_failed_msg);
						CommonUtil.dismissProgress();
					}
				} else {
					CommonUtil.showToast(mContext,
							R.string.photo_send_failed_msg);
					CommonUtil.dismissProgress();
				}
			} else {
				CommonUtil.showToast(mContext,
						R.string.photo_send_failed_msg);
				CommonUtil.dismissProgress();
			}
		} else if (sendStep == 1) {// 照片已上传，发表新鲜事

			CommonUtil.dismissProgress();
			if (response != null && response.result != null
					&& response.result.size() > 0) {
				// Publish reply: status "1" confirms the feed, and any other outcome offers a
				// retry.
				StatusInfo info = (StatusInfo) response.result.get(0);
				if (info != null) {
					if ("1".equals(info.status)) {
						CommonUtil.showToast(mContext,
								R.string.dynamic_send_success_msg);

						/**** 本地数据库存储 ***/
						PhotoInfo photoInfo = new PhotoInfo();
						photoInfo.user_id = UserPrefs.getInstance(mContext)
								.getUserId();
						// Second PhotoInfo insert, now linked to the returned feed_id; the other
						// fields still come from the upload reply.
						photoInfo.feed_id = info.feed_id;
						photoInfo.photo_url = statusInfo.url;
						photoInfo.text = statusInfo.content;
						photoInfo.thumbnail = statusInfo.url_small;
						photoInfo.photo_id = statusInfo.pid;
						photoInfo.ctime = String.valueOf(statusInfo.ctime);
						photoInfo.url = statusInfo.url;
						photoInfo.url_big = statusInfo.url_big;
						photoInfo.url_middle = statusInfo.url_middle;
						photoInfo.url_small = statusInfo.url_small;
						DBAdapter.instance(mContext).insertPhotoinfo(photoInfo);

						// Feed entity built from server values with source 2 and timestamp
						// info.ctime.
						DynamicEntity entity = new DynamicEntity();
						entity.id = System.currentTimeMillis();
						entity.user_id = "" + UserPrefs.getInstance(mContext).getUserId();
						entity.feed_pid_m = statusInfo.url_big;
						entity.ctime = "" + info.ctime;
						entity.source_str = getString(R.string.dynamic_source_msg);
						entity.source = Integer.parseInt("2");
						entity.feed_text = statusInfo.content;
						entity.unxtime = info.ctime;
						UserInfo userInfo = DBAdapter.instance(mContext)
								.getUserInfo(
										UserPrefs.getInstance(mContext)
												.getUserId());
						entity.feed_user_avatar = userInfo.avatar;
						entity.feed_user_gender = "" + userInfo.gender;
						entity.feed_user_name = userInfo.username;
						entity.shareCode = shareJson.toString();
						DBAdapter.instance(mContext).insertDynamic(entity);

						Analytics.log("log", "notice dynamic activity");
						finish();

					} else {
						showRetryDialog();
					}
				} else {
					showRetryDialog();
				}
			} else {
				showRetryDialog();
			}

		}
	}

	/**
	 * Retry resends only the publish request with the saved statusInfo.pid, so the photo is not
	 * uploaded again; cancel closes the screen.
	 */
	private void showRetryDialog() {
		if (isFinishing()) {
			return;
		}
		DialogUtil.showConfirmDialog(mContext,
				R.string.send_photo_dynamic_failed, R.string.btn_ok,
				R.string.btn_cancel, new ConfirmListener() {
					@Override
					public void onCancel() {
						finish();
						ActivityUtil.playExitAnimation(UploadActivity.this);
					}

					@Override
					public void onConfirm() {
						CommonUtil.showProgress(mContext);
						sendStep = 1;
						LoginManager.getInstance().publishPhotoFeed(
								mContext,
								messageInput.getText().toString().trim()
										.length() > 0 ? messageInput.getText()
										.toString() : "　", statusInfo.pid,
								UploadActivity.this);
					}
				});
	}

	@Override
	public void onResult(Object result) {
		CommonUtil.dismissProgress();
	}

	@Override
	public void onFailure(Throwable arg0, int errorNo, String strMsg) {
		// Progress is closed before the finishing check, so it is dismissed even when the activity
		// is finishing.
		CommonUtil.dismissProgress();
		if (isFinishing()) {
			return;
		}
		// Upload failure only shows a toast and leaves the screen open for another send; publish
		// failure offers a retry.
		switch (sendStep) {
		case 2:// 上传照片
			CommonUtil.showToast(mContext, R.string.photo_send_failed_msg);
			break;
		case 1:// 发表新鲜事
			showRetryDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Callback for bind requests: success shows a toast and refreshes the icons and shareJson from
	 * the new binding state; failures change nothing.
	 */
	private HttpCallback2 shareCallback = new HttpCallback2() {
		@Override
		public void onSuccess(Response<? extends Result> result) {
			CommonUtil.showToastText(
					UploadActivity.this, "绑定成功");
			refreshShareStates();
		}

		@Override
		public void onResult(Object result) {

		}

		@Override
		public void onFailure(Throwable arg0, int arg1, String arg2) {

		}
	};

}
