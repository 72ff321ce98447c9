/*
 * Edits card-matching preferences, namely an age range, a distance and a constellation, kept per
 * user in UserPrefs. initData loads the stored values, and each pick writes back to UserPrefs at
 * once. The constellation is chosen on ConstellationActivity and returned under request 4001. Both
 * picker dialogs share this activity as their PickerListener, so pickerType records which dialog
 * is open and onPicked routes on it. finish always returns the current values with result code
 * 4000 to the caller that start launched with request code 4000.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.PickerDialog;
import unnamed.PickerListener;
import unnamed.UserPrefs;

public class CardPriorActivity extends BaseActivity implements PickerListener {

	private View scopeLayout, ageLayout, constellationLayout, distanceLayout;
	private TextView scopeText, ageText, constellationText, distanceText;

	private int scope;
	private int ageStart;
	private int ageEnd;
	private int distanceIndex;
	private String constellation;

	/**
	 * Set just before each dialog is shown; onPicked depends on it to tell an age pick from a
	 * distance pick.
	 */
	private int pickerType = 0;
	private final int typeScope = 1;
	private final int typeAge = 2;
	private final int typeDistance = 3;
	/**
	 * 距离
	 */
	private String[] distanceOptions = CommonUtil.PRIOR_DISTANCES;
	private final static String TAG = CardPriorActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_prior_activity);
		setTitle(findViewById(R.id.card_prior_layout), true, false, true, true, getString(R.string.encounter_title_rightText), null, null);

		initView();
		initData();
		linstener();

	}

	@Override
	protected void initView() {
		scopeLayout = findViewById(R.id.rl_card_prior_scope);
		ageLayout = findViewById(R.id.rl_card_prior_age);
		constellationLayout = findViewById(R.id.rl_card_prior_constellation);
		scopeText = (TextView) findViewById(R.id.tv_card_prior_scope);
		ageText = (TextView) findViewById(R.id.tv_card_prior_age);
		constellationText = (TextView) findViewById(R.id.tv_card_prior_constellation);
		distanceLayout = findViewById(R.id.rl_card_prior_distance);
		distanceText = (TextView) findViewById(R.id.tv_card_prior_distance);
	}

	@Override
	protected void initData() {
		loadAgeRange();
		loadDistance();
		constellation = UserPrefs.getInstance(this).getConstellation(UserPrefs.getInstance(this).getUserId());
		constellationText.setText(constellation);
	}

	private void loadAgeRange() {
		ageStart = UserPrefs.getInstance(this).getPriorAgeStart(UserPrefs.getInstance(this).getUserId());
		ageEnd = UserPrefs.getInstance(this).getPriorAgeEnd(UserPrefs.getInstance(this).getUserId());
		updateAgeText();
	}

	private void loadDistance() {
		distanceIndex = UserPrefs.getInstance(this).getPriorDistance(UserPrefs.getInstance(this).getUserId());
		// A stored index past the end of the array is reset to 0 and written back, which keeps the
		// array access in updateDistanceText in range.
		if (distanceIndex >= distanceOptions.length) {
			distanceIndex = 0;
			UserPrefs.getInstance(this).setPriorDistance(UserPrefs.getInstance(this).getUserId(), distanceIndex);
		}
		updateDistanceText();
	}

	/**
	 * ageStart indexes AGES and ageEnd indexes END_AGES. Both non-zero shows
	 * "AGES[start]-END_AGES[end]" plus the year suffix. A start with an end of 0 uses the last
	 * END_AGES entry. A start of 0 shows no limit.
	 */
	private void updateAgeText() {
		if (ageStart != 0 && ageEnd != 0) {
			ageText.setText(CommonUtil.AGES[ageStart] + "-" + CommonUtil.END_AGES[ageEnd] + getString(R.string.card_year));
		} else {
			ageText.setText(R.string.card_no_limit);
		}

		if (ageEnd == 0 && ageStart != 0) {
			ageText.setText(CommonUtil.AGES[ageStart] + "-" + CommonUtil.END_AGES[CommonUtil.END_AGES.length - 1] + getString(R.string.card_year));
		}
	}

	@Override
	protected void linstener() {
		scopeLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		constellationLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
	}

	/**
	 * 跳转到此页面
	 * 
	 * @param context
	 */
	public static void start(Activity context) {
		// The caller receives result code 4000 from finish.
		context.startActivityForResult(
				new Intent(context, CardPriorActivity.class),
				4000);
		ActivityUtil.playEnterAnimation(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
				finish();
				break;
			case R.id.rl_card_prior_distance:
				PickerDialog distanceDialog = new PickerDialog(this, false, getString(R.string.btn_cancel),
						getString(R.string.card_distance),
						getString(R.string.btn_save),
						this, null);
				pickerType = typeDistance;
				distanceDialog.show(distanceOptions, distanceIndex);

				break;
			case R.id.rl_card_prior_age:
				PickerDialog ageDialog = new PickerDialog(this, false, getString(R.string.btn_cancel),
						getString(R.string.card_age),
						getString(R.string.btn_save),
						this,
						null);
				pickerType = typeAge;
				ageDialog.show(CommonUtil.AGES, CommonUtil.END_AGES, ageStart, ageEnd);
				break;
			case R.id.rl_card_prior_constellation:
				// The signs are picked and kept on their own screen, which answers with them.
				startActivityForResult(new Intent(this, ConstellationActivity.class), 4001);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 4001 with data updates the constellation; the result code is not checked.
		if (requestCode == 4001 && data != null) {
			constellation = data.getStringExtra("CONSTELLATION");
			constellationText.setText(constellation);
		}
	}

	@Override
	public void onPicked(int... i) {
		// Any other pickerType, including 0 and typeScope, does nothing.
		switch (pickerType) {
		case typeAge:
			onAgeRangePicked(i);
			break;
		case typeDistance:
			onDistancePicked(i);
			break;
		}
	}

	private void onDistancePicked(int[] i) {
		distanceIndex = i[0];
		UserPrefs.getInstance(this).setPriorDistance(UserPrefs.getInstance(this).getUserId(), distanceIndex);
		updateDistanceText();
	}

	private void updateDistanceText() {
		String distanceTex = distanceOptions[distanceIndex];

		distanceText.setText(distanceTex);
	}

	/**
	 * Trace: a pick of (0, x) stores (0, 0), meaning no limit. A pick of (5, 3) stores (5, 5) with
	 * a toast. A pick of (4, 0) stores (4, 4) with a toast. Both indexes are saved to UserPrefs
	 * before the label is refreshed.
	 */
	private void onAgeRangePicked(int[] i) {
		ageStart = i[0];
		ageEnd = i[1];

		if (ageStart == 0) {
			ageStart = 0;
			ageEnd = 0;
		}

		if (i[0] > i[1]) {
			ageEnd = i[0];
			CommonUtil.showToastText(this, getString(R.string.card_no_year_toast));
		}

		if (ageEnd == 0 && ageStart != 0) {
			ageEnd = i[0];
			CommonUtil.showToastText(this, getString(R.string.card_no_year_toast));
		}

		UserPrefs.getInstance(this).setPriorAgeStart(UserPrefs.getInstance(this).getUserId(), ageStart);
		UserPrefs.getInstance(this).setPriorAgeEnd(UserPrefs.getInstance(this).getUserId(), ageEnd);
		updateAgeText();
	}

	@Override
	public void finish() {
		// Sent on every close, even with no changes, so the caller always gets the current values.
		Intent i = new Intent();
		i.putExtra("PRIORSCOPE", scope);
		i.putExtra("PRIORAGEONE", ageStart);
		i.putExtra("PRIORAGETWO", ageEnd);
		i.putExtra("PRIORDISTANCE", distanceIndex);
		i.putExtra("CONSTELLATION", constellation);

		setResult(4000, i);
		super.finish();
	}

	@Override
	public void onCancel() {

	}
}
