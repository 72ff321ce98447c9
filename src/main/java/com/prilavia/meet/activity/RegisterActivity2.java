/*
 * Second registration step: the user picks a gender and a birth date, then sends them to the
 * server as a user-info change. The gender rows swap their icons and start a bouncing arrow
 * animation. The month picker rebuilds the day picker's list. A successful save stores the
 * returned user in preferences and the local database, then broadcasts "finish", which closes this
 * screen through its own receiver. Leaving by the title-bar back or the hardware back key first
 * logs out on the server, and the screen closes only if that logout succeeds.
 */
package com.prilavia.meet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.LogoutRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二次注册界面
 * 
 */
public class RegisterActivity2 extends BaseActivity {

	private ImageView iv_boy,iv_girl;
	private View iv_woman_jiantou,iv_man_jiantou;
	private LinearLayout ll_register_boy,ll_register_girl;
	/**
	 * Gender sent to the server as its decimal string: 1 after tapping the boy row, 0 after
	 * tapping the girl row and 0 by default, which matches the girl icon that initView preselects.
	 */
	private int gender = 0;
	private TextView tv_enter;

	private PickerView year, month, day;
	/**
	 * Closes this screen on any "finish" broadcast. netRegister sends one on success, so a
	 * successful save ends the screen through this receiver rather than by a direct finish call.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("finish".equals(intent.getAction())){
				finish();
			}
		}
	};
	@Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    /**
     * Starts this screen with no extras. RegisterOneActivity calls it after the first registration
     * step succeeds.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity2.class);
        activity.startActivity(intent);
    }

	@Override
	public boolean isTouch() {
		return false;
	}

	@Override
	public void listener() {
		ll_register_boy.setOnClickListener(this);
		ll_register_girl.setOnClickListener(this);
		tv_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title-bar back: logs out on the server. Only on a SUCCESS code does it clear the stored
		// cookie, manager flag and user id, send the two community broadcasts, re-register the IM
		// SDK and close. On a failure only the progress dialog is dismissed and the screen stays
		// open.
		case R.id.rl_left:
			DialogUtils.showDialog(mContext);
			HttpManager.getInstance().get(
					new LogoutRequest(mContext), new HttpManager.OnHttpListener() {
						@Override
						public void onSuccess(int errorNo, ResponseObject<Result> rsp) {
							super.onSuccess(errorNo, rsp);
							DialogUtils.closeDialog();
							if(rsp.code == HttpCode.SUCCESS){
								sendBroadcast(new Intent("communityData"));
								PreManager.instance(mContext).setCookie("");
								PreManager.instance(mContext).setIsManager(0);
								PreManager.instance(mContext).setUserId(0L);
								sendBroadcast(new Intent("communityInvoke"));
								IMManager.getInstance();
								IMManager.registerSdk(mContext);
								finish();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							DialogUtils.closeDialog();
						}
					});

			break;
		// Marks the boy row as selected and bounces its arrow on translationY from 0 to 30 and
		// back to 0 px, one cycle every 500 ms, repeated Integer.MAX_VALUE times.
		case R.id.ll_register_boy:
			iv_woman_jiantou.setVisibility(View.INVISIBLE);
			iv_man_jiantou.setVisibility(View.VISIBLE);
			iv_girl.setImageResource(R.drawable.icon_sex_woman_n);
			iv_boy.setImageResource(R.drawable.icon_sex_man_p);
			ObjectAnimator objectAnimator = ObjectAnimator
					.ofFloat(iv_man_jiantou, "translationY", 0, 30, 0);
			objectAnimator.setDuration(500);
			objectAnimator.setRepeatCount(Integer.MAX_VALUE);
			objectAnimator.start();
			gender = 1;
			break;
		// Mirror of the boy branch for the girl row, with the same 0→30→0 px, 500 ms bounce. It
		// sets gender back to 0.
		case R.id.ll_register_girl:
			iv_woman_jiantou.setVisibility(View.VISIBLE);
			iv_man_jiantou.setVisibility(View.INVISIBLE);
			iv_girl.setImageResource(R.drawable.icon_sex_woman_p);
			iv_boy.setImageResource(R.drawable.icon_sex_man_n);

			ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(
					iv_woman_jiantou, "translationY", 0, 30, 0);
			objectAnimator1.setDuration(500);
			objectAnimator1.setRepeatCount(Integer.MAX_VALUE);
			objectAnimator1.start();

			gender = 0;
			break;
		case R.id.tv_enter:
	           // Joins the three picker texts with dashes. For example, selected texts Y, "05" and
	           // "07" give "Y-05-07", which netRegister reads from serviceData.
	           String currentDataYear = year.getCurrentData();
	            String currentDataMmonth = month.getCurrentData();
	            String currentDataDay = day.getCurrentData();
	            serviceData = currentDataYear + "-" + currentDataMmonth + "-" + currentDataDay;
	          netRegister();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back runs the same logout as the title-bar back, but without re-registering the
		// IM SDK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.showDialog(mContext);
			HttpManager.getInstance().get(new LogoutRequest(mContext), new HttpManager.OnHttpListener() {
				@Override
				public void onSuccess(int errorNo, ResponseObject<Result> rsp) {
					super.onSuccess(errorNo, rsp);
					DialogUtils.closeDialog();
					if(rsp.code == HttpCode.SUCCESS){
						sendBroadcast(new Intent("communityData"));
						PreManager.instance(mContext).setCookie("");
						PreManager.instance(mContext).setIsManager(0);
						PreManager.instance(mContext).setUserId(0L);
						sendBroadcast(new Intent("communityInvoke"));
						finish();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtils.closeDialog();
				}
			});
			// Returning true consumes the key, so the default back handling cannot close the
			// screen before the logout answer arrives. The screen finishes only on a successful
			// logout.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initData() {
		// Registers the "finish" receiver. Each registration is balanced by the unregisterReceiver
		// call in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		registerReceiver(mFinishReceiver,intentFilter);
		super.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleContent() {
		return "注册";
	}

	@Override
	public void initView() {
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		iv_woman_jiantou = findViewById(R.id.iv_woman_jiantou);
		iv_man_jiantou = findViewById(R.id.iv_man_jiantou);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		ll_register_boy = (LinearLayout) findViewById(R.id.ll_register_boy);
		ll_register_girl = (LinearLayout) findViewById(R.id.ll_register_girl);
		
		// The woman icon starts selected and her arrow visible and animating, matching the default
		// gender 0.
		iv_woman_jiantou.setVisibility(View.VISIBLE);
		iv_man_jiantou.setVisibility(View.INVISIBLE);
		iv_girl.setImageResource(R.drawable.icon_sex_woman_p);
		iv_boy.setImageResource(R.drawable.icon_sex_man_n);

		// Starts the same endless 500 ms bounce on the preselected girl arrow that the girl-row
		// click starts.
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(
				iv_woman_jiantou, "translationY", 0, 30, 0);
		objectAnimator1.setDuration(500);
		objectAnimator1.setRepeatCount(Integer.MAX_VALUE);
		objectAnimator1.start();

	
		
		       super.initView();
		        year = (PickerView) findViewById(R.id.wheel_year);
		        month = (PickerView) findViewById(R.id.wheel_month);
		        day = (PickerView) findViewById(R.id.wheel_day);
		        List<String> yeardata = new ArrayList<String>();
		        // Copies Utils.year2 into a fresh list for the year picker. The picker then starts
		        // at index 65 of that list.
		        for (String year2 : Utils.year2) {
		            yeardata.add(year2);
		        }
		        year.setData(yeardata);
		        year.setSelected(65);

		        List<String> monthdata = new ArrayList<String>();

		        for (String month2 : Utils.month2) {
		            monthdata.add(month2);
		        }
		        month.setData(monthdata);
		        // Rebuilds the day list on every month change. "02" takes dayThree2; the seven
		        // months 01, 03, 05, 07, 08, 10 and 12 take dayOne2; any other text takes dayTwo2.
		        // For example, choosing "04" falls through to the else branch.
		        month.setOnSelectListener(new PickerView.onSelectListener() {
		            @Override
		            public void onSelect(String text) {
		                if (text.equals("02")) {
		                    List<String> daydata = new ArrayList<String>();
		                    for (String day2 : Utils.dayThree2) {
		                        daydata.add(day2);
		                    }
		                    day.setData(daydata);

		                } else if (text.equals("01") || text.equals("03") || text.equals("05") || text.equals("07")
		                        || text.equals("08") || text.equals("10") || text.equals("12")) {
		                    List<String> daydata = new ArrayList<String>();
		                    for (String day2 : Utils.dayOne2) {
		                        daydata.add(day2);
		                    }
		                    day.setData(daydata);
		                } else {
		                    List<String> daydata = new ArrayList<String>();
		                    for (String day2 : Utils.dayTwo2) {
		                        daydata.add(day2);
		                    }
		                    day.setData(daydata);
		                }
		            }
		        });
		        // The initial day list uses dayThree2, the same list as the "02" branch, until the
		        // month picker reports a selection.
		        List<String> daydata = new ArrayList<String>();
		        for (String day2 : Utils.dayThree2) {
		            daydata.add(day2);
		        }
		        day.setData(daydata);

	}

    /**
     * Birth date in "Y-M-D" form, assigned by the tv_enter click just before netRegister reads it.
     * It is null until that click.
     */
    private String serviceData;

    /**
     * Posts the gender and date as a user-info change, with every other field null. On SUCCESS it
     * toasts, saves the returned user's manager flag and id in preferences, inserts the user into
     * the database and sends "communityData" and then "finish". Any other code toasts the server's
     * message.
     */
    private void netRegister() {
       
        HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, null,
                        String.valueOf(gender), serviceData, null, null,null),
                new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int errorNo, ResponseObject<Result> rsp) {
                        super.onSuccess(errorNo, rsp);
                        if (rsp.code == HttpCode.SUCCESS) {
                            Utils.showToast("注册成功");
                            // The result is cast to UserInfo, so this branch depends on the change
                            // request producing a UserInfo result.
                            UserInfo userInfo = (UserInfo) rsp.result;
                            PreManager.instance(mContext).setIsManager(userInfo.ismanager);
                            PreManager.instance(mContext).setUserId(userInfo.userId);
                            DBAdapter.instance(mContext).insertUserInfo(userInfo);

                            sendBroadcast(new Intent("communityData"));
                            mContext.sendBroadcast(new Intent("finish"));
                        } else {
                            Utils.showToast(rsp.message);
                        }

                    }
                });
    }
}
