/*
 * Shows and edits the signed-in user's profile. On create it draws the cached database row for the
 * stored user id, then requests the profile from the server through fetchUserInfo, whose callback
 * redraws and re-caches it. Row taps open edit dialogs, pickers or UserLikeActivity; each callback
 * writes the new value into both userInfo, which drives the display, and modifyInfo, which
 * collects pending changes. The title's right button sends modifyInfo through submitModify; on
 * success the returned profile is cached and modifyInfo starts empty again. An "update" broadcast
 * or a successful UserLikeActivity result triggers a fresh fetch.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.UserInforModify;
import com.prilavia.meet.views.CircleImageView;

import unnamed.ActionDialog;
import unnamed.LoginManager;
import unnamed.RequestManager;
import unnamed.ViewUtils;
import unnamed.UserPrefs;
import unnamed.CommonUtil;
import unnamed.PickerDialog;

/**
 * 个人信息界面activity
 */
public class UserInfoActivity extends BaseActivity {
	/**
	 * 用户信息实体类对象
	 */
	UserInfo userInfo;

	/**
	 * 待更新的用户信息实体类
	 */
	UserInforModify modifyInfo = new UserInforModify();

	/**
	 * 用户头像控件
	 */
	private CircleImageView avatarView;

	/**
	 * 喜欢人数控件
	 */
	private TextView likeText;

	/**
	 * jjcode布局
	 */
	private View jjcodeRow;

	/**
	 * jjcode控件
	 */
	private TextView jjcodeText;

	/**
	 * 绑定布局
	 */
	private View bindingRow;

	/**
	 * 姓名布局
	 */
	private View nameRow;

	/**
	 * 姓名控件
	 */
	private TextView nameText;

	/**
	 * 性别布局
	 */
	private View sexRow;

	/**
	 * 性别控件
	 */
	private TextView sexText;

	/**
	 * 生日布局
	 */
	private View birthdayRow;

	/**
	 * 生日控件
	 */
	private TextView birthdayText;

	/**
	 * 身高布局
	 */
	private View heightRow;

	/**
	 * 身高控件
	 */
	private TextView heightText;

	/**
	 * 情感状态布局
	 */
	private View emotionRow;

	/**
	 * 情感状态控件
	 */
	private TextView emotionText;

	/**
	 * 城市布局
	 */
	private View cityRow;

	/**
	 * 城市控件
	 */
	private TextView cityText;

	/**
	 * 学校布局
	 */
	private View schoolRow;

	/**
	 * 学校控件
	 */
	private TextView schoolText;

	/**
	 * 公司布局
	 */
	private View companyRow;

	/**
	 * 公司控件
	 */
	private TextView companyText;

	/**
	 * 职业布局
	 */
	private View jobRow;

	/**
	 * 职业控件
	 */
	private TextView jobText;

	/**
	 * 最爱电影布局
	 */
	private View videoRow;

	/**
	 * 最爱电影控件
	 */
	private TextView videoText;

	/**
	 * 最爱音乐布局
	 */
	private View musicRow;

	/**
	 * 最爱音乐控件
	 */
	private TextView musicText;

	/**
	 * 最爱游戏布局
	 */
	private View gameRow;

	/**
	 * 最爱游戏控件
	 */
	private TextView gameText;

	/**
	 * 目的布局
	 */
	private View purposeRow;

	/**
	 * 目的控件
	 */
	private TextView purposeText;

	/**
	 * 签名布局
	 */
	private View declarationRow;

	/**
	 * 签名控件
	 */
	private TextView declarationText;

	/**
	 * oncreate时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		setTitle(null, true, true, true, true, "我的资料", null, "保存");
		// initView must run before initData and linstener. initData may call showUserInfo, which
		// writes to the views, and linstener attaches listeners to them, so both need the
		// references initView looks up.
		initView();
		initData();
		linstener();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		avatarView = (CircleImageView) findViewById(R.id.civ_avater);
		likeText = (TextView) findViewById(R.id.tv_user_like);
		jjcodeRow = findViewById(R.id.rl_jjcode);
		jjcodeText = (TextView) findViewById(R.id.tv_jjcode);
		bindingRow = findViewById(R.id.rl_binding);
		nameRow = findViewById(R.id.rl_name);
		nameText = (TextView) findViewById(R.id.tv_name);
		sexRow = findViewById(R.id.rl_sex);
		sexText = (TextView) findViewById(R.id.tv_sex);
		birthdayRow = findViewById(R.id.rl_birthday);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		heightRow = findViewById(R.id.rl_height);
		heightText = (TextView) findViewById(R.id.tv_height);
		emotionRow = findViewById(R.id.rl_emotion);
		emotionText = (TextView) findViewById(R.id.tv_emotion);
		cityRow = findViewById(R.id.rl_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		schoolRow = findViewById(R.id.rl_school);
		schoolText = (TextView) findViewById(R.id.tv_school);
		companyRow = findViewById(R.id.rl_company);
		companyText = (TextView) findViewById(R.id.tv_company);
		jobRow = findViewById(R.id.rl_job);
		jobText = (TextView) findViewById(R.id.tv_job);
		videoRow = findViewById(R.id.rl_like_video);
		videoText = (TextView) findViewById(R.id.tv_like_video);
		musicRow = findViewById(R.id.rl_like_music);
		musicText = (TextView) findViewById(R.id.tv_like_music);
		gameRow = findViewById(R.id.rl_like_game);
		gameText = (TextView) findViewById(R.id.tv_like_game);
		purposeRow = findViewById(R.id.rl_purpose);
		purposeText = (TextView) findViewById(R.id.tv_purpose);
		declarationRow = findViewById(R.id.rl_declaration);
		declarationText = (TextView) findViewById(R.id.tv_declaration);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// The receiver is registered on each create and unregistered in onDestroy; each "update"
		// broadcast it gets triggers fetchUserInfo.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("update");
		registerReceiver(updateReceiver, mFilter);

		// The cached profile for the stored user id is shown first, if there is a row. The
		// network fetch then fills or replaces it.
		userInfo = DBAdapter.instance(mContext).getUserInfo(
				UserPrefs.getInstance(mContext).getUserId());
		// showUserInfo reads userInfo without a null check, so the cached profile is drawn only
		// when the database returned a row.
		if (userInfo != null) {
			showUserInfo();
		}
		// The server fetch runs whether or not a cached row was found; its callback overwrites
		// userInfo and redraws.
		fetchUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initData.
		unregisterReceiver(updateReceiver);
	}

	/**
	 * 从网络获取用户信息
	 */
	public void fetchUserInfo() {
		// The stored user id is sent as a decimal string. The reply goes to UserInfoActivity$7,
		// which on code 0 replaces userInfo, redraws and re-caches it.
		RequestManager.getInstance().requestUserInfo(mContext,
				String.valueOf(UserPrefs.getInstance(mContext).getUserId()),
				new UserInfoActivity$7(this));
	}

	/**
	 * 显示用户信息
	 */
	public void showUserInfo() {
		// The caller must have set userInfo. Each edit callback and both load paths call this
		// after changing it, so it redraws the whole screen from userInfo.
		imageLoader.displayImage(userInfo.avatar, avatarView,
				CommonUtil.getDisplayOptions(R.drawable.default_header));
		likeText.setText(userInfo.likernum);

		// Empty text fields are skipped rather than cleared, so the view keeps whatever it showed
		// before.
		if (!CommonUtil.isEmpty(userInfo.jjcode)) {
			jjcodeText.setText(userInfo.jjcode);
		}

		if (!CommonUtil.isEmpty(userInfo.username)) {
			nameText.setText(userInfo.username);
		}

		// Gender "0" shows 女; any other value, null included, shows 男.
		sexText.setText("0".equals(userInfo.gender) ? "女" : "男");

		if (!CommonUtil.isEmpty(userInfo.birthday)) {
			birthdayText.setText(userInfo.birthday);
		}

		// Height is always written, so an unset height of 0 appears as "0".
		heightText.setText(String.valueOf(userInfo.height));

		// Only affective values 0, 1 and 2 pick an entry of the emotions array; any other value
		// leaves the text unchanged.
		String[] emotionsArray = getResources().getStringArray(R.array.emotions);
		switch (userInfo.affective) {
		case 0:
			emotionText.setText(emotionsArray[0]);
			break;
		case 1:
			emotionText.setText(emotionsArray[1]);
			break;
		case 2:
			emotionText.setText(emotionsArray[2]);
			break;
		}

		// A city code of 0 counts as unset and leaves the city text unchanged.
		if (userInfo.city_code != 0) {
			cityText.setText(CommonUtil.getCityName(userInfo.city_code,
					mContext));
		}

		if (!CommonUtil.isEmpty(userInfo.school)) {
			schoolText.setText(userInfo.school);
		}

		if (!CommonUtil.isEmpty(userInfo.company)) {
			companyText.setText(userInfo.company);
		}

		if (!CommonUtil.isEmpty(userInfo.occupation)) {
			jobText.setText(userInfo.occupation);
		}

		// The four hobby fields live in profile; when it is null, none of those rows change.
		if (userInfo.profile != null) {
			if (!CommonUtil.isEmpty(userInfo.profile.music)) {
				musicText.setText(userInfo.profile.music);
			}
			if (!CommonUtil.isEmpty(userInfo.profile.movie)) {
				videoText.setText(userInfo.profile.movie);
			}
			if (!CommonUtil.isEmpty(userInfo.profile.game)) {
				gameText.setText(userInfo.profile.game);
			}
			if (!CommonUtil.isEmpty(userInfo.profile.purpose)) {
				purposeText.setText(userInfo.profile.purpose);
			}
		}

		if (!CommonUtil.isEmpty(userInfo.declaration)) {
			declarationText.setText(userInfo.declaration);
		}
	}

	/**
	 * 设置点击监听事件
	 */
	@Override
	protected void linstener() {
		// Each row and the avatar send clicks to onClick, which dispatches on the view id.
		bindingRow.setOnClickListener(this);
		birthdayRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		companyRow.setOnClickListener(this);
		emotionRow.setOnClickListener(this);
		heightRow.setOnClickListener(this);
		jjcodeRow.setOnClickListener(this);
		jobRow.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		schoolRow.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		musicRow.setOnClickListener(this);
		videoRow.setOnClickListener(this);
		gameRow.setOnClickListener(this);
		purposeRow.setOnClickListener(this);
		declarationRow.setOnClickListener(this);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// Edits here only change userInfo and modifyInfo. Nothing is sent until the right title
		// button calls submitModify. Until a profile is loaded, only the back button acts.
		if (userInfo == null && v.getId() != R.id.ll_title_left) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ll_title_right://提交保存
			// Sends everything collected in modifyInfo since the last successful save.
			submitModify();
			break;
		case R.id.civ_avater:
			showAvatarPicker();
			break;
		case R.id.rl_name://姓名
			// Text dialogs open prefilled with the row's current text, and the int argument is
			// passed through as given. Each callback writes the result into userInfo and
			// modifyInfo and redraws.
			ViewUtils.showEditDialog(mContext, 1, nameText.getText().toString(),
					new UserInfoActivity$9(this));
			break;
		case R.id.rl_sex:
			// Gender is read-only here; the toast is the only effect.
			CommonUtil.showToast(null, "此项不可修改");
			return;
		case R.id.rl_jjcode:
			// A jjcode_canmodify of "0" locks the code; any other value, null included, opens the
			// editor.
			if ("0".equals(userInfo.jjcode_canmodify)) {
				CommonUtil.showToast(null, "此项不可修改");
			} else {
				ViewUtils.showEditDialog(mContext, 0, jjcodeText.getText()
								.toString(), new UserInfoActivity$8(this));
			}
			return;
		case R.id.rl_school:
			ViewUtils.showEditDialog(mContext, 4, schoolText.getText()
							.toString(), new UserInfoActivity$14(this));
			return;
		case R.id.rl_company:
			ViewUtils.showEditDialog(mContext, 2, companyText.getText()
							.toString(), new UserInfoActivity$2(this));
			return;
		case R.id.rl_job:
			ViewUtils.showEditDialog(mContext, 3, jobText.getText().toString(),
					new UserInfoActivity$3(this));
			return;
		case R.id.rl_like_music://音乐
			// Hobby rows open UserLikeActivity for result with kind 0 music, 1 movie, 2 game or 3
			// purpose. A RESULT_OK return is handled in onActivityResult.
			UserLikeActivity.start(this, 0);
			return;
		case R.id.rl_like_video://电影
			UserLikeActivity.start(this, 1);
			return;
		case R.id.rl_like_game://游戏
			UserLikeActivity.start(this, 2);
			return;
		case R.id.rl_purpose://目的
			UserLikeActivity.start(this, 3);
			return;
		case R.id.rl_declaration://个人签名
			// When the row shows the "未填写" placeholder, the dialog opens empty instead of
			// prefilled with that text.
			ViewUtils.showEditDialog(mContext, 5,
					declarationText.getText().toString()
							.equals("未填写") ? ""
							: declarationText.getText().toString(),
					new UserInfoActivity$4(this));
			return;
		case R.id.rl_birthday://出生年月

			// Birthday can be set only while unset, meaning null or "0000-00-00"; once any other
			// value is stored, the row only shows a toast.
			if ((userInfo.birthday == null || "0000-00-00".equals(userInfo.birthday))) {
				new PickerDialog(this, false,
						getString(R.string.btn_cancel),
						mContext.getString(R.string.birthday_setting),
						getString(R.string.btn_save), new UserInfoActivity$10(this))
						.showDatePicker(60, 0, 0,
						mContext.getString(R.string.birthday_modify_hint));
			} else {
				CommonUtil.showToast(null, "此项不可修改");
				return;
			}
			return;
		case R.id.rl_height://身高
			// Picker results arrive through the numbered callbacks, which update both userInfo and
			// modifyInfo and redraw.
			new PickerDialog(this, false, getString(R.string.btn_cancel),
					getString(R.string.height_setting),
					getString(R.string.btn_save), new UserInfoActivity$11(this))
					.showHeightPicker(0);
			return;
		case R.id.rl_emotion://情感状态
			new PickerDialog(this, false, getString(R.string.btn_cancel),
					getString(R.string.emotion_setting),
					getString(R.string.btn_save), new UserInfoActivity$12(this))
					.showEmotionPicker(0);
			return;
		case R.id.rl_city://城市
			new PickerDialog(this, false, getString(R.string.btn_cancel),
					getString(R.string.city_setting),
					getString(R.string.btn_save), new UserInfoActivity$13(this))
					.showCityPicker(null);
			return;
		}
	}

	/**
	 * 保存用户信息到本地数据库
	 */
	final void saveUserInfoLocally() {
		// Called after a successful submit: it updates the cached profile row, then stores the
		// photos under the user id from preferences.
		DBAdapter.instance(mContext).updateUserInfo(userInfo);
		DBAdapter.instance(mContext).insertPhotoinfoList(userInfo.photos,
				UserPrefs.getInstance(mContext).getUserId());
	}

	/**
	 * 提交修改的用户信息
	 */
	private void submitModify() {
		// The loading indicator is dismissed in UserInfoActivity$5 on both success and failure.
		CommonUtil.showLoading(mContext);
		LoginManager.getInstance().submitUserInfo(
				mContext,
				modifyInfo,
				new UserInfoActivity$5(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 接收资料更新广播
	 */
	private BroadcastReceiver updateReceiver = new UserInfoActivity$1(this);

	/**
	 * 拍照图片存储路径
	 */
	String photoPath;

	/**
	 * 更换头像
	 */
	private void showAvatarPicker() {
		// Item index 0 of this dialog starts the camera and index 1 the gallery, as handled in
		// UserInfoActivity$6.
		ActionDialog.show(mContext, getResources().getStringArray(
				R.array.public_dynamic_array), new UserInfoActivity$6(this));
	}

	/**
	 * 回应事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 2000 and 2001 come from the gallery and camera launched by
		// UserInfoActivity$6; photoPath is the file the camera branch prepared.
		switch (requestCode) {
		case 1000:
			CommonUtil.handleGalleryResult(data, this);
			break;
		case 2000:
			CommonUtil.handlePhotoResult(this, photoPath, requestCode,
					resultCode, data, true, 3);
			break;
		case 2001:
			CommonUtil.handlePhotoResult(this, photoPath, requestCode,
					resultCode, data, true, 3);
			break;
		case 3000:
			// Codes 3000 and 3001 are passed on under the gallery and camera codes 2000 and 2001,
			// with different trailing arguments than the first pass.
			CommonUtil.handlePhotoResult(this, photoPath,
					2000, resultCode, data,
					false, 2);
			break;
		case 3001:
			CommonUtil.handlePhotoResult(this, photoPath,
					2001, resultCode, data,
					false, 2);
			break;
		case 1100://喜好设置返回
			// Code 1100 matches UserLikeActivity.start. A successful save there is followed by a
			// full refetch, so the hobby rows show the stored values.
			if (RESULT_OK == resultCode) {
				fetchUserInfo();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
