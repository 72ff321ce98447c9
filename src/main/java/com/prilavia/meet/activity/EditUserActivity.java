/*
 * Shows the signed-in user's profile and lets them edit nickname, gender, birthday, area and
 * introduction. initData calls netUser, which fetches the profile, stores it in userInfo, mirrors
 * it into PreManager and the local database, and paints it through updateDetail. Gender, birthday
 * and area are picked in DialogUtils dialogs and sent as a ChangeUserInfoRequest with only that
 * field filled; the label changes only when the server answers SUCCESS. Nickname and introduction
 * are edited in separate activities whose results come back through onActivityResult. onClick
 * depends on userInfo, so taps before the profile loads close the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.HttpManager.OnHttpListener;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.DialogUtils.OnCityListener;
import com.prilavia.meet.utils.DialogUtils.OnDateListener;
import com.prilavia.meet.utils.DialogUtils.OnGenderListener;
import com.prilavia.meet.utils.Utils;

public class EditUserActivity extends BaseActivity {
	
	private TextView tv_name;
	private TextView tv_gender;
	private TextView tv_birthday;
	private TextView tv_area;
	private TextView tv_detail;
	
	/**
	 * Null until netUser succeeds; onClick and updateDetail both finish the activity while it is
	 * still null.
	 */
	private UserInfo userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edituser;
	}

	@Override
	public void initView() {
		super.initView();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
	}

	@Override
	public void initData() {
		super.initData();
		netUser();
	}
	
	public void netUser()
	{
		// The progress dialog opened here is closed in both the success and the failure callback.
		DialogUtils.showDialog(mContext);
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext,String.valueOf(PreManager.instance(mContext).getUserId())), new OnHttpListener() {

			@Override
			public void onSuccess(int code,
					ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				if (result.code == HttpCode.SUCCESS) {
					userInfo = (UserInfo) result.result;
					// Server values overwrite the stored manager flag and user id, and the profile
					// is cached in the database before the labels are filled.
					PreManager.instance(mContext).setIsManager(userInfo.ismanager);
					PreManager.instance(mContext).setUserId(userInfo.userId);
					DBAdapter.instance(mContext).insertUserInfo(userInfo);
					updateDetail();
				} else {
					// On a non-success code the server message is shown and the screen closes,
					// since there is no profile to edit.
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

	@Override
	public void listener() {
		super.listener();
		tv_name.setOnClickListener(this);
		tv_gender.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleContent() {
		return "编辑资料";
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so even the back button goes through this toast-and-finish
		// path while the profile has not loaded.
		if(userInfo==null){
			Utils.showToast("网络不通啦");
			finish();
			return;
		}
		
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_name://修改昵称
			UpdateNameActivity.invoke(mContext,tv_name.getText().toString().trim(),userInfo.listener);
			break;
		case R.id.tv_gender://修改性别
			// isCounselor equal to 2 blocks gender and birthday edits with a hint; name, area and
			// introduction stay editable.
			if(userInfo.isCounselor==2){
				Utils.showToast("请到官网进行修改咨询师资料");
				break;
			}
			DialogUtils.showGender(mContext, new OnGenderListener() {

				@Override
				public void onGender(final int gender) {
					DialogUtils.showDialog(mContext);
					// Unchanged fields are sent as empty strings: gender goes in the second slot,
					// the birthday's serviceDate in the third and the city code in the fourth,
					// with userInfo.listener last in each call.
					HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext,"", String.valueOf(gender), "", "","",userInfo.listener), new OnHttpListener() {

						@Override
						public void onSuccess(int code,
								ResponseObject<Result> result) {
							super.onSuccess(code, result);
							DialogUtils.closeDialog();
							if (result.code == HttpCode.SUCCESS) {
								// Gender 0 shows the female label and any other value the male
								// one, matching the mapping in updateDetail.
								if(gender==0){
									tv_gender.setText("女");
								}else{
									tv_gender.setText("男");
								}
							} else {
								Utils.showToast(result.message);
							}
						}
						
					
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure only closes the dialog, so the label keeps its old
							// value and no message is shown.
							DialogUtils.closeDialog();
						}
					});
				}
			});
			break;
		case R.id.tv_birthday://修改生日
			if(userInfo.isCounselor==2){
				Utils.showToast("请到官网进行修改咨询师资料");
				break;
			}
			
			DialogUtils.showDate(mContext, new OnDateListener() {

				@Override
				public void onDate(final String date,String serviceDate) {
					DialogUtils.showDialog(mContext);
					HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext,"", "",serviceDate , "","",userInfo.listener), new OnHttpListener() {

						@Override
						public void onSuccess(int code,
								ResponseObject<Result> result) {
							super.onSuccess(code, result);
							DialogUtils.closeDialog();
							if (result.code == HttpCode.SUCCESS) {
								tv_birthday.setText(date);
							} else {
								Utils.showToast(result.message);
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							DialogUtils.closeDialog();
						}
					});
				}
			});
			break;
		case R.id.tv_area://修改地区
			// When the area label holds the unknown-area text, a restart hint is shown and the
			// method returns early, so super.onClick is skipped.
			if("未知地区".equals(tv_area.getText().toString().trim()))
			{
				Utils.showToast("地区获取失败,请从新启动应用");
				return;
			}
			DialogUtils.showCity(mContext, new OnCityListener() {

				@Override
				public void onCity(final String codecity, final String city) {
					DialogUtils.showDialog(mContext);
					HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext,"", "","", codecity,"",userInfo.listener), new OnHttpListener() {

						@Override
						public void onSuccess(int code,
								ResponseObject<Result> result) {
							super.onSuccess(code, result);
							DialogUtils.closeDialog();
							if (result.code == HttpCode.SUCCESS) {
								tv_area.setText(city);
							} else {
								Utils.showToast(result.message);
							}
						}
						
		
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							DialogUtils.closeDialog();
						}
					});
				}
			});
			break;
		case R.id.tv_detail://修改个人介绍
			UpdateDetailActivity.invoke(mContext,tv_detail.getText().toString().trim());
			break;
		}

		// Reached after every case that breaks; the null-profile check and the unknown-area check
		// return before it.
		super.onClick(v);
	}
	
	public void netBirthday()
	{
		
	}
		
	protected int gender;
	private String serviceDate;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent updates the label; a null Intent
		// leaves it unchanged.
		switch (requestCode) {
		// Request 1000 returns the new nickname in "username"; request 1001 returns the
		// introduction in "describe".
		case 1000:
			if(data!=null)
			{
				String username =data.getStringExtra("username");
				tv_name.setText(username);
			}
			break;
		case 1001:
			if(data!=null)
			{
				String describe = data.getStringExtra("describe");
				tv_detail.setText(describe);
			}
			break;
		}
	}
	
	
	public void updateDetail() {
		if(userInfo==null){
			Utils.showToast("获取用户失败");
			finish();
			return;
		}
		tv_name.setText(userInfo.nickname);
		// A gender of "0" shows female, any other non-empty value shows male, and a value
		// Utils.isEmpty reports as empty shows unknown.
		if(Utils.isEmpty(userInfo.gender)){
			tv_gender.setText("未知");
		}else{
			tv_gender.setText(userInfo.gender.equals("0")?"女":"男");
		}
		
		// The stored birthday is passed through Utils.replaceServiceDate before it is displayed.
		tv_birthday.setText(Utils.replaceServiceDate(userInfo.birthday));
		
		if(Utils.isEmpty(userInfo.cityCode)){
			tv_area.setText("");
		}else{
			// cityCode is parsed as an int before Utils.getCity looks up the name, so a
			// non-numeric code throws NumberFormatException.
			tv_area.setText(Utils.getCity(Integer.parseInt(userInfo.cityCode),mContext));
		}
		tv_detail.setText(userInfo.slogan);
	}
	
	/**
	 * Starts without extras; the screen loads its own data in initData.
	 */
	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, EditUserActivity.class);
		activity.startActivity(intent);
	}
}
