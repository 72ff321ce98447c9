/*
 * Lets the user pick three feed filters (range, sort and gender) from picker dialogs, shows the
 * current choices, and on leaving saves them to UserPrefs and returns them with result code 201.
 * initView restores the saved indexes and option arrays, choosing the gender options from the
 * stored user's gender. Each picker callback updates an index field and posts a message so handler
 * refreshes the matching label. Both the title-left tap and the back key go through saveAndExit,
 * which is where choices get persisted.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.PickerDialog;
import unnamed.PickerListener;
import unnamed.UserPrefs;

public class DynamicSettingAcitivity extends BaseActivity {


	/**
	 * rangIndex and sortIndex index rangeItems and sortItems directly. genderIndex is inverted
	 * against genderItems: 0 shows item 1, and any other value shows item 0.
	 */
	int rangIndex;
	int sortIndex;
	int genderIndex;

	/**
	 * Label text of the chosen range, returned as the "distance" extra and kept in step with
	 * rangIndex.
	 */
	String distance;
	private LinearLayout rangLayout;
	private LinearLayout sortLayout;
	private LinearLayout genderLayout;

	TextView rangView;
	TextView sortView;
	TextView genderView;
	private String[] genderMaleItems;
	private String[] genderFemaleItems;
	String[] genderItems;
	String[] rangeItems;
	String[] sortItems;
	private LinearLayout titleLeftLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_manage_activity);
		setTitle(findViewById(R.id.ll_dynamic_layout), true, false, true, true,
				getString(R.string.dynamic_setting_title_center), null, null);
		initView();
		linstener();
	}

	@Override
	public void linstener() {
		titleLeftLayout.setOnClickListener(this);
		rangLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
	}

	@Override
	public void initView() {
		rangIndex = UserPrefs.getInstance(this).getRangIndex();
		sortIndex = UserPrefs.getInstance(this).getSortIndex();
		genderIndex = UserPrefs.getInstance(this).getGenderIndex();
		rangeItems = CommonUtil.rangeItems;
		sortItems = getResources().getStringArray(R.array.dynamic_setting_sort_array);
		genderMaleItems = getResources().getStringArray(R.array.dynamic_setting_gender_m_array);
		genderFemaleItems = getResources().getStringArray(R.array.dynamic_setting_gender_w_array);
		// The saved rangIndex must be a valid index into CommonUtil.rangeItems, or this throws.
		distance = rangeItems[rangIndex];
		UserInfo userInfo = DBAdapter.instance(this).getUserInfo(UserPrefs.getInstance(this).getUserId());
		// With no stored user, or a stored gender of 0, the female option array is used; otherwise
		// the male one.
		if(userInfo == null || userInfo.getGender() == 0){
			genderItems = genderFemaleItems;
		}else{
			genderItems = genderMaleItems;
		}
		rangView = (TextView) findViewById(R.id.tv_rang);
		sortView = (TextView) findViewById(R.id.tv_sort);
		genderView = (TextView) findViewById(R.id.tv_gender);
		titleLeftLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		rangLayout = (LinearLayout) findViewById(R.id.ll_rang);
		sortLayout = (LinearLayout) findViewById(R.id.ll_sort);
		genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
		rangView.setText(rangeItems[rangIndex]);
		sortView.setText(sortItems[sortIndex]);
		if (genderIndex == 0) {
			genderView.setText(genderItems[1]);
		} else {
			genderView.setText(genderItems[0]);
		}
	}

	@Override
	public void finish() {
		Analytics.log("log", " eeeee [ finish setting]");
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
				saveAndExit();
				break;
			case R.id.ll_rang:
				// An analytics event is recorded before each picker opens.
				MobclickAgent.onEvent(this, "Newsfeed_Filter_City");
				new PickerDialog(this, false, getString(R.string.btn_cancel),
                        getString(R.string.dynamic_setting_wheel_center_range), getString(R.string.btn_save), new PickerListener() {
					@Override
					public void onSelected(int... index) {
						// The picker gives the chosen row in index[0]; the label is refreshed
						// through handler message 1.
						rangIndex = index[0];
						distance = rangeItems[rangIndex];
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onCancel() {
					}
				}, null).setItems(rangeItems, rangIndex);
				break;
			case R.id.ll_sort:
				MobclickAgent.onEvent(this, "Newsfeed_Filter_Hot");
				new PickerDialog(this, false, getString(R.string.btn_cancel),
                        getString(R.string.dynamic_setting_wheel_center_sort), getString(R.string.btn_save), new PickerListener() {

                    @Override
                    public void onSelected(int... index) {
                        sortIndex = index[0];
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, null).setItems(sortItems, sortIndex);
				break;
			case R.id.ll_gender:

				MobclickAgent.onEvent(this, "Newsfeed_Filter_All");

				PickerDialog dialog =  new PickerDialog(this, false, getString(R.string.btn_cancel), getString(R.string.dynamic_setting_wheel_center_gender), getString(R.string.btn_save), new PickerListener() {

					@Override
					public void onSelected(int... index) {

                        // Row 0 stores genderIndex 1 and any other row stores 0, matching the
                        // inverted display mapping.
                        if (index[0] == 0) {
                            genderIndex = 1;
                        } else {
                            genderIndex = 0;
                        }
                        handler.sendEmptyMessage(3);
					}

					@Override
					public void onCancel() {

					}
				}, null);
                dialog.setItems(genderItems,genderIndex);
                // Preselects the row that is currently displayed, so genderIndex 0 selects row 1.
                if(genderIndex == 0){
                    dialog.setSelectedIndex(1);
                }else{
                    dialog.setSelectedIndex(0);
                }
				break;
		}
		// After the id-specific handling, every click is also passed to the base class.
		super.onClick(v);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 1, 2 and 3 redraw the range, sort and gender labels from the current
			// fields.
			switch (msg.what) {
				case 1:
					rangView.setText(rangeItems[rangIndex]);
					break;
				case 2:
					sortView.setText(sortItems[sortIndex]);
					break;
				case 3:
					if (genderIndex == 0) {
						genderView.setText(genderItems[1]);
					} else {
						genderView.setText(genderItems[0]);
					}
					break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through saveAndExit; returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveAndExit() {
		// Reuses the launching intent for the result, adding the distance label and the sort and
		// gender indexes.
		Intent intent = getIntent();
		intent.putExtra("distance", distance);
		intent.putExtra("sort", sortIndex);
		intent.putExtra("gender", genderIndex);
        // Persisting the indexes lets initView restore these choices the next time the screen
        // opens.
        UserPrefs.getInstance(this).setSortIndex(sortIndex);
        UserPrefs.getInstance(this).setRangIndex(rangIndex);
        UserPrefs.getInstance(this).setGenderIndex(genderIndex);
		setResult(201, intent);
		finish();
	}

}
