/*
 * Shows and edits two limits, a distance and an age range, for this screen. onCreate asks
 * LoginManager for the stored settings with this activity as the callback, and onSuccess turns the
 * returned numbers into indexes into the CommonUtil arrays. Picker dialogs change those indexes
 * and set changed. finish turns the indexes back into numbers and sends them through
 * saveAvoidSettings only when something changed. Index 0 stands for no limit throughout.
 */
package com.prilavia.meet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.model.AvoidInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.PickerDialog;
import unnamed.PickerListener;

public class AvoidActivity extends BaseActivity implements HttpCallback2 {

	private TextView distanceText, ageText;

	/**
	 * Index into CommonUtil.DISTANCES for the label and into CommonUtil.DISTANCE_VALUES for
	 * saving, so the two arrays are read in parallel.
	 */
	int distanceIndex;
	/**
	 * Indexes into CommonUtil.AGES; the label shows a range only when both are non-zero.
	 */
	int minAgeIndex, maxAgeIndex;

	/**
	 * Set only by an accepted pick; finish saves only when it is true.
	 */
	boolean changed;

	/**
	 * Becomes 1001 when finish sends the settings.
	 */
	public int actionCode = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avoid_activity_new);
		setTitle(findViewById(R.id.card_record_layout), true, false, true, true, getString(R.string.avoid_title), null, null);
		// The answer comes back through this activity's onSuccess or onFailure.
		LoginManager.getInstance().loadAvoidSettings(this, this);
		initView();
	}

	@Override
	protected void initView() {
		distanceText = (TextView) findViewById(R.id.tv_distance);
		ageText = (TextView) findViewById(R.id.tv_age);
		findViewById(R.id.ll_distance).setOnClickListener(this);
		findViewById(R.id.ll_age).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * For example, distanceIndex 0 shows no_limit. minAgeIndex 3 with maxAgeIndex 0 also shows
	 * no_limit, because an age range needs both ends.
	 */
	final void updateLabels() {
		if (distanceIndex == 0) {
			distanceText.setText(R.string.no_limit);
		} else {
			distanceText.setText(CommonUtil.DISTANCES[distanceIndex]);
		}
		if (maxAgeIndex != 0 && minAgeIndex != 0) {
			ageText.setText(CommonUtil.AGES[minAgeIndex] + "-" + CommonUtil.AGES[maxAgeIndex] + getString(R.string.age_value));
		} else {
			ageText.setText(R.string.no_limit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
				finish();
				break;
			case R.id.ll_distance:
				PickerDialog distanceDialog = new PickerDialog(this, false, getString(R.string.btn_cancel), getString(R.string.card_distance), getString(R.string.btn_save), new PickerListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onPicked(int... i) {
						distanceIndex = i[0];
						changed = true;
						updateLabels();
					}
				}, null);
				distanceDialog.show(CommonUtil.DISTANCES, distanceIndex);
				break;
			case R.id.ll_age:
				PickerDialog ageDialog = new PickerDialog(this, false, getString(R.string.btn_cancel), getString(R.string.card_age), getString(R.string.btn_ok), new PickerListener() {

					@Override
					public void onPicked(int... i) {
						// Compares picker indexes, not ages. A rejected pick leaves the old values
						// and changed as they were.
						if (i[0] > i[1]) {
							Toast.makeText(AvoidActivity.this, R.string.max_min_age_hint, Toast.LENGTH_SHORT).show();
							return;
						}
						minAgeIndex = i[0];
						maxAgeIndex = i[1];
						changed = true;
						updateLabels();
					}

					@Override
					public void onCancel() {

					}
				}, null);
				// Two columns, AGES and END_AGES, open at the current indexes.
				ageDialog.show(CommonUtil.AGES, CommonUtil.END_AGES, minAgeIndex, maxAgeIndex);
				break;
		}
	}

	/**
	 * Scans AGES for the decimal text of the number, for example 25 matches "25". No match leaves
	 * 0, meaning no limit. It is used for both the minimum and the maximum.
	 */
	private int findAgeIndex(int max) {
		int i = 0;
		int designatedIndex = 0;
		for (String age : CommonUtil.AGES) {
			if (age.equals(Integer.toString(max))) {
				designatedIndex = i;
				break;
			}
			++i;
		}
		if (designatedIndex >= CommonUtil.AGES.length) {
			designatedIndex = 0;
		}
		return designatedIndex;
	}

	/**
	 * Matches entries of the form number plus "km", for example 5 matches "5km". An unmatched
	 * distance falls back to index 0.
	 */
	private int findDistanceIndex(int distance) {
		int i = 0;
		int designatedIndex = 0;
		for (String ds : CommonUtil.DISTANCES) {
			if (ds.equals(distance + "km")) {
				designatedIndex = i;
				break;
			}
			++i;
		}
		if (designatedIndex >= CommonUtil.DISTANCES.length) {
			designatedIndex = 0;
		}
		return designatedIndex;
	}

	@Override
	public void finish() {
		if (changed == true) {
			actionCode = 1001;
			// An age index of 0 is sent as 0. The distance always goes through DISTANCE_VALUES, so
			// index 0 sends whatever that array holds there.
			int maxAge = maxAgeIndex == 0 ? 0 : Integer.parseInt(CommonUtil.AGES[maxAgeIndex]);
			int minAge = minAgeIndex == 0 ? 0 : Integer.parseInt(CommonUtil.AGES[minAgeIndex]);
			int distance = Integer.parseInt(CommonUtil.DISTANCE_VALUES[distanceIndex]);
			LoginManager.getInstance().saveAvoidSettings(this, 1, minAge, maxAge, 0, distance, this);
		}
		super.finish();
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		Analytics.debug("log", "onSuccess onSuccess");
		// Only the first result is read, and it is cast to AvoidInfo; an empty or missing result
		// changes nothing.
		if (response != null && response.result != null && response.result.size() > 0) {
			AvoidInfo avoidInfo = (AvoidInfo) response.result.get(0);
			distanceIndex = findDistanceIndex(avoidInfo.distance);
			maxAgeIndex = findAgeIndex(avoidInfo.age.max);
			minAgeIndex = findAgeIndex(avoidInfo.age.min);
			updateLabels();
		}
	}

	@Override
	public void onData(Object originData) {

	}

	@Override
	public void onFailure(Throwable ex, int errCode, String errMsg) {
		// Shown for any failure, whether of the load or of the save.
		CommonUtil.showToast(this, R.string.net_slow_msg);
	}
}
