/*
 * Second registration step, where the user sets an avatar, name, gender and birthday, verifies a
 * phone number by captcha, and submits. onClick routes taps to pickers and dialogs. Their
 * callbacks write the package-private fields and post codes to handler, which updates the views.
 * The avatar image goes through onActivityResult and is uploaded before submit accepts it. submit
 * checks each field and calls LoginManager.register with this activity as callback; onResponse
 * then stores the user and opens HomeActivity.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.NetHelper;
import com.prilavia.meet.views.CircleImageView;

import java.io.File;

import unnamed.AvatarUpload;
import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.HttpClient;
import unnamed.ImagePicker;
import unnamed.LoginManager;
import unnamed.PickerDialog;
import unnamed.ResumeStyle;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class ResiterDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback2 {

	/**
	 * avatarPath is the image file path created on each avatar tap and passed to the camera and to
	 * handleResult. birthday is the formatted date written by the picker callback and sent on
	 * register.
	 */
	String avatarPath, birthday;
	private String source;
	CircleImageView avatarView;
	private Button finishButton;
	Button captchaButton;
	/**
	 * captchaType records the type of the last captcha request for register. For gender, 1 selects
	 * the male layout and 0 the female, as setGender and onClick use them.
	 */
	private int captchaType = 2, gender = 1;
	/**
	 * Seconds left in the captcha countdown. The handler and sendCaptcha reset it to 60; setting
	 * it to 1 ends the countdown on the next tick.
	 */
	int countdown = 60;
	/**
	 * useVoiceCode picks voice over SMS for the next request and flips when a countdown ends.
	 * While codeSending is set, the countdown stops. avatarUploaded and birthdaySet must both be
	 * true for submit to proceed.
	 */
	boolean useVoiceCode, codeSending, avatarUploaded, birthdaySet;
	/**
	 * Taken from the launching intent, defaulting to 0. It goes into both the avatar upload and
	 * the register call.
	 */
	private long userId;
	private String name;
	private RelativeLayout nameLayout, ageLayout;
	private LinearLayout maleLayout, femaleLayout;
	LinearLayout sendStateLayout;
	private EditText nameInput, codeInput;
	EditText phoneInput;
	TextView ageText;
	private TextView maleLabel, femaleLabel;
	private ImageView maleIcon, femaleIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_detail);
		setTitle(null, true, false, true, true,
				getString(R.string.landing_register_detail), null, null);
		// initView must run first, because linstener and initData both use the views it looks up.
		initView();
		linstener();
		initData();
	}

	@Override
	protected void linstener() {
		nameLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		super.linstener();
	}

	@Override
	protected void initView() {
		sendStateLayout = (LinearLayout) findViewById(R.id.ll_send_state);
		nameLayout = (RelativeLayout) findViewById(R.id.rl_register_layout_name);
		ageLayout = (RelativeLayout) findViewById(R.id.rl_register_layout_age);
		nameInput = (EditText) findViewById(R.id.et_register_datailed_name);
		ageText = (TextView) findViewById(R.id.tv_register_layout_age);
		avatarView = (CircleImageView) findViewById(R.id.iv_register_new_avatar);
		maleLayout = (LinearLayout) findViewById(R.id.ll_regsiter_m);
		femaleLayout = (LinearLayout) findViewById(R.id.ll_regsiter_w);
		finishButton = (Button) findViewById(R.id.btn_register_detail_finish);
		phoneInput = (EditText) findViewById(R.id.et_register_detail_phone);
		codeInput = (EditText) findViewById(R.id.et_register_detail_code);
		captchaButton = (Button) findViewById(R.id.btn_register_captch);
		maleIcon = (ImageView) findViewById(R.id.iv_gender_m_icon);
		femaleIcon = (ImageView) findViewById(R.id.iv_gender_w_icon);
		maleLabel = (TextView) findViewById(R.id.tv_gender_m_label);
		femaleLabel = (TextView) findViewById(R.id.tv_gender_w_label);
		super.initView();
	}

	@Override
	protected void initData() {
		userId = getIntent().getLongExtra("userId", 0L);
		// getStringExtra gives null when the extra is absent, and trim would then throw; start
		// always puts a non-null name.
		name = getIntent().getStringExtra("name").trim();
		// The fallback here is 0 while the field starts at 1. genderSelected stays false until a
		// gender is tapped, so submit still asks for one.
		gender = getIntent().getIntExtra("gender", 0);
		source = getIntent().getStringExtra("source");
		// source must be non-null, since trackRegisterSource calls equals on it.
		trackRegisterSource(source);
		if (!StringUtils.isEmpty(name) && name.length() > 0) {
			nameInput.setText(name);
			nameInput.setSelection(nameInput.getText().length());
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// Each creation registers the receiver once, and onDestroy unregisters it.
		registerReceiver(finishReceiver, filter);
		super.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	/**
	 * Sends one analytics event named for the source when it matches one of five known values; any
	 * other source sends nothing.
	 */
	private void trackRegisterSource(String registerSource) {
		if (registerSource.equals(ResumeStyle.QQ.getValue())) {
			Analytics.track(1, "QQ_register_the_third_party", null);
		} else if (registerSource.equals(ResumeStyle.RENREN.getValue())) {
			Analytics.track(1, "renren_register_the_third_party", null);
		} else if (registerSource.equals(ResumeStyle.PRILAVIA.getValue())) {
			Analytics.track(1, "prilavia_register_the_third_party", null);
		} else if (registerSource.equals(ResumeStyle.SINA_WEIBO.getValue())) {
			Analytics.track(1, "micro-blog_register_the_third_party", null);
		} else if (registerSource.equals(ResumeStyle.DOUBAN.getValue())) {
			Analytics.track(1, "douban_register_the_third_party", null);
		}
	}

	/**
	 * Checks in a fixed order and toasts only the first gap: avatar, name, gender, birthday,
	 * phone, then code. If all pass, it shows loading and registers with the trimmed texts;
	 * onResponse or onError hides the loading.
	 */
	private void submit() {
		if (!avatarUploaded) {
			ViewUtils.showToast(this, "头像还未上传");
		} else if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
			ViewUtils.showToast(this, "用户名还未填写");
		} else if (!genderSelected) {
			ViewUtils.showToast(this, "用户性别还未选择");
		} else if (!birthdaySet) {
			ViewUtils.showToast(this, "出生日期还未填写");
		} else if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
			ViewUtils.showToast(this, "手机号还未填写");
		} else if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
			ViewUtils.showToast(this, "验证码还未填写");
		} else {
			CommonUtil.showLoading(this);
			LoginManager.getInstance().register(this, userId,
					phoneInput.getText().toString().trim(),
					codeInput.getText().toString().trim(),
					nameInput.getText().toString().trim(), birthday, gender,
					source, captchaType, this);
		}
	}

	/**
	 * Accepts only an 11-character number starting with 1. For example, a number of that shape
	 * starts a 60-second countdown before the request goes out, while a 10-character one only
	 * shows a prompt and sends nothing.
	 */
	private void sendCaptcha(int type, boolean useVoiceCode) {
		// Cleared first because a flag left set by the voice-code flow would end the new countdown
		// on its first tick.
		codeSending = false;
		String phone = phoneInput.getText().toString().trim();
		if (!StringUtils.isEmpty(phone) && phone.startsWith("1")
				&& phone.length() == 11) {
			countdown = 60;
			handler.sendEmptyMessage(1003);
			// Kept so that submit registers with the same captcha type that was requested.
			captchaType = type;
			LoginManager.getInstance().requestCaptcha(this, phone, type,
					useVoiceCode, captchaCallback);
		} else {
			CommonUtil.showMessage(this, "请输入手机号");
		}
	}

	/**
	 * 性别选择状态
	 */
	private boolean genderSelected;

	/**
	 * Dispatches taps by view id. Every tap, including unmatched ids, then reaches the base class
	 * handler.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_register_new_avatar:
			// A new path is made on each avatar tap, and the camera and handleResult both use it.
			avatarPath = CommonUtil.createImagePath();
			ImagePicker.show(this, getResources().getStringArray(
					R.array.public_dynamic_array),
					new ResiterDetailActivity$4(this));
			break;
		case R.id.rl_register_layout_name:
			nameInput.setFocusable(true);
			nameInput.setFocusableInTouchMode(true);
			nameInput.requestFocus();
			CommonUtil.hideKeyboard(this);
			break;
		case R.id.ll_regsiter_m:
			setGender(1);
			break;
		case R.id.ll_regsiter_w:
			setGender(0);
			break;
		case R.id.rl_register_layout_age:
			// The chosen date comes back through ResiterDetailActivity$3, which formats it and
			// posts 1001.
			new PickerDialog(this, false, getString(R.string.btn_cancel),
					getString(R.string.birthday_setting),
					getString(R.string.btn_save),
					new ResiterDetailActivity$3(this)).show(60, 0, 0,
					getString(R.string.birthday_modify_hint));
			break;
		case R.id.btn_register_captch:
			// The type is always 2. useVoiceCode reflects how the last countdown ended, so after
			// one expiry the next request asks for a voice code.
			sendCaptcha(2, useVoiceCode);
			break;
		case R.id.btn_register_detail_finish:
			submit();
			break;
		case R.id.ll_title_left:
			finish();
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * Marks a gender as chosen for submit and swaps the pressed and normal backgrounds and label
	 * colours. 0 highlights the female side; any other value highlights the male side.
	 */
	private void setGender(int genderType) {
		genderSelected = true;
		gender = genderType;
		if (gender == 0) {
			maleLayout.setBackgroundResource(R.drawable.register_bg_normal);
			femaleLayout.setBackgroundResource(R.drawable.register_bg_press);
			maleIcon.setBackgroundResource(R.drawable.register_m_normal);
			femaleIcon.setBackgroundResource(R.drawable.register_w_press);
			femaleLabel.setTextColor(getResources().getColor(
					R.color.white));
			maleLabel.setTextColor(getResources()
					.getColor(R.color.grey3));
		} else {
			maleLayout.setBackgroundResource(R.drawable.register_bg_press);
			femaleLayout.setBackgroundResource(R.drawable.register_bg_normal);
			maleIcon.setBackgroundResource(R.drawable.register_m_press);
			femaleIcon.setBackgroundResource(R.drawable.register_w_normal);
			femaleLabel.setTextColor(getResources().getColor(
					R.color.grey3));
			maleLabel.setTextColor(getResources()
					.getColor(R.color.white));
		}
	}

	/**
	 * Code 0 is success: the first result is cast to UserInfo, its id is saved in prefs, the user
	 * and photos are written to the database, and HomeActivity starts with 1002. Any other code
	 * shows the server message.
	 */
	@Override
	public void onResponse(Response<? extends Result> response) {
		CommonUtil.hideLoading();
		if (response.code == 0) {
			UserInfo info = (UserInfo) response.result.get(0);
			UserPrefs.getInstance(this).setUserId(info.id);
			DBAdapter.instance(this).insertUserInfo(this, info, 0);
			DBAdapter.instance(this).insertPhotoinfoList(info.photos, info.id);
			HomeActivity.start(this, 1002);
		} else {
			CommonUtil.showMessage(this, response.message);
		}
	}

	@Override
	public void onData(Object data) {

	}

	@Override
	public void onError(Throwable e, int code, String msg) {
		CommonUtil.hideLoading();
		if (!StringUtils.isEmpty(msg)) {
			CommonUtil.showMessage(this, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 2000 and 2001 go to handleResult with true and 3. Requests 3000 and 3001 are
		// passed on under 2000 and 2001 with false and 2. Request 1000 carries the image to
		// upload.
		switch (requestCode) {
		case 2001:
			CommonUtil.handleResult(this, avatarPath, requestCode, resultCode,
					data, true, 3);
			break;
		case 2000:
			CommonUtil.handleResult(this, avatarPath, requestCode, resultCode,
					data, true, 3);
			break;
		case 3001:
			CommonUtil.handleResult(this, avatarPath,
					2001, resultCode, data, false, 2);
			break;
		case 3000:
			CommonUtil.handleResult(this, avatarPath,
					2000, resultCode, data, false, 2);
			break;
		case 1000:
			uploadAvatar(data);
			break;
		default:
			break;
		}

	}

	/**
	 * 上传头像图片
	 */
	private void uploadAvatar(Intent data) {
		// With null data nothing is uploaded and no loading shows. The same image_path fills both
		// file arguments, and the x, y, width and height extras default to 0.
		AvatarUpload avatarUpload = null;
		if (data != null) {
			avatarUpload = new AvatarUpload(this, userId, new File(
					data.getStringExtra("image_path")),
					new File(data.getStringExtra("image_path")),
					data.getIntExtra("x", 0), data.getIntExtra(
							"y", 0), data.getIntExtra(
							"width", 0), data.getIntExtra(
							"height", 0));
		}

		if (avatarUpload != null) {
			CommonUtil.showLoading(this);
			HttpClient httpClient = new HttpClient();
			// The client takes NetHelper's cookie store before posting, and the response goes to
			// ResiterDetailActivity$6.
			httpClient.getClient().setCookieStore(
					NetHelper.getCookieStore(this));
			Analytics.log("log", "post url:" + avatarUpload.getUrl() + "   >  "
					+ avatarUpload.getParams().toString());
			httpClient.post(avatarUpload.getUrl(), avatarUpload.getParams(),
					new ResiterDetailActivity$6(this));
		}
	}

	/**
	 * Created with the activity; the countdown, the picker and both network callbacks post their
	 * message codes here.
	 */
	Handler handler = new ResiterDetailActivity$1(this);

	/**
	 * 关闭登录
	 */
	private BroadcastReceiver finishReceiver = new ResiterDetailActivity$2(this);

	/**
	 * Receives the captcha request result and may end the countdown or open the voice-code dialog.
	 */
	private HttpCallback2 captchaCallback = new ResiterDetailActivity$5(this);

	/**
	 * Opens the detail step. source must not be null, since initData calls equals on it; a null
	 * name goes as empty, since initData calls trim on it.
	 */
	public static void start(Activity activity, long userId, String name,
			int gender, int fromType, String source) {
		Intent intent = new Intent(activity, ResiterDetailActivity.class);
		intent.putExtra("name", name == null ? "" : name);
		intent.putExtra("gender", gender);
		intent.putExtra("userId", userId);
		intent.putExtra("fromType", fromType);
		intent.putExtra("source", source);
		activity.startActivity(intent);
	}
}
