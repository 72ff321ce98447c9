/*
 * Two-part filter picker started for a result: taps on the sort rows and the gender rows each move
 * a checkmark within their group and record a code in sortType or gender. The chosen codes go back
 * to the caller only through the overridden finish, so leaving the screen by any route returns
 * both values. The base class is expected to call initViews before bindListeners, because the
 * listener setup dereferences the views that initViews looks up.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.meet.R;

import unnamed.ActivityUtil;

public class ScreeningActivity extends BActivity implements View.OnClickListener
{
	private LinearLayout allLayout,uptodateLayout,
	nearLayout,titleLeftLayout,hotLayout,girlLayout,boyLayout,unlimitedLayout;
	private ImageView allIcon,uptodateIcon,
	hotIcon, nearIcon,girlIcon,boyIcon,unlimitedIcon;
	/**
	 * Current selections returned by finish. sortType is 0 to 3 and gender is 0, 1 or 3; the
	 * starting values match the all-sort and unlimited-gender rows.
	 */
	private int sortType=0,gender=3;

	@Override
	protected void initViews()
	{
		unlimitedIcon = (ImageView)findViewById(R.id.iv_screening_unlimited);
		boyIcon = (ImageView)findViewById(R.id.iv_screening_boy);
		girlIcon = (ImageView)findViewById(R.id.iv_screening_girl);
		allLayout = (LinearLayout)findViewById(R.id.ll_screening_all);
		uptodateLayout = (LinearLayout)findViewById(R.id.ll_screening_uptodate);
		nearLayout = (LinearLayout)findViewById(R.id.ll_screening_near);
		titleLeftLayout = (LinearLayout)findViewById(R.id.ll_title_left);
		hotLayout = (LinearLayout)findViewById(R.id.ll_screening_hot);
		allIcon = (ImageView)findViewById(R.id.iv_screening_all);
		hotIcon = (ImageView)findViewById(R.id.iv_screening_hot);
		nearIcon = (ImageView)findViewById(R.id.iv_screening_near);
		uptodateIcon = (ImageView)findViewById(R.id.iv_screening_uptodate);
		girlLayout = (LinearLayout)findViewById(R.id.ll_screening_girl);
		boyLayout = (LinearLayout)findViewById(R.id.ll_screening_boy);
		unlimitedLayout = (LinearLayout)findViewById(R.id.ll_screening_unlimited);
	}

	@Override
	protected void bindListeners()
	{
		titleLeftLayout.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		nearLayout.setOnClickListener(this);
		uptodateLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		unlimitedLayout.setOnClickListener(this);
	}

	@Override
	protected String getCenterTitle()
	{
		return getString(R.string.screening_title);
	}

	@Override
	protected String getLeftTitle()
	{
		return "友约";
	}

	/**
	 * Uses startActivityForResult with request code 1000, so the calling activity gets the
	 * sortType and gender extras in its onActivityResult under that code.
	 */
	public static void start(Activity activity)
	{
		Intent intent = new Intent(activity, ScreeningActivity.class);
		activity.startActivityForResult(intent, 1000);
		ActivityUtil.overrideAnim(activity);
	}

	@Override
	public void onClick(View v)
	{
		// Each row click sets its own icon to the checked drawable and the others in the same
		// group to unchecked, so at most one row per group appears selected. The group's code is
		// updated at the same time.
		switch (v.getId())
		{
			// The three title-left ids share one branch, so tapping the container, its text or its
			// icon all close the screen and report the current selection.
			case R.id.ll_title_left:
			case R.id.tv_title_left:
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.ll_screening_all:
				hotIcon.setImageResource(R.drawable.btn_select_check_false);
				nearIcon.setImageResource(R.drawable.btn_select_check_false);
				uptodateIcon.setImageResource(R.drawable.btn_select_check_false);
				allIcon.setImageResource(R.drawable.btn_select_check_true);
				sortType = 0;
				break;
			// Sort codes follow the row order: all is 0, hot is 1, near is 2 and up-to-date is 3.
			// For example, tapping near then hot leaves sortType at 1.
			case R.id.ll_screening_hot:
				hotIcon.setImageResource(R.drawable.btn_select_check_true);
				nearIcon.setImageResource(R.drawable.btn_select_check_false);
				uptodateIcon.setImageResource(R.drawable.btn_select_check_false);
				allIcon.setImageResource(R.drawable.btn_select_check_false);
				sortType = 1;
				break;
			case R.id.ll_screening_near:
				hotIcon.setImageResource(R.drawable.btn_select_check_false);
				nearIcon.setImageResource(R.drawable.btn_select_check_true);
				uptodateIcon.setImageResource(R.drawable.btn_select_check_false);
				allIcon.setImageResource(R.drawable.btn_select_check_false);
				sortType = 2;
				break;
			case R.id.ll_screening_uptodate:
				hotIcon.setImageResource(R.drawable.btn_select_check_false);
				nearIcon.setImageResource(R.drawable.btn_select_check_false);
				uptodateIcon.setImageResource(R.drawable.btn_select_check_true);
				allIcon.setImageResource(R.drawable.btn_select_check_false);
				sortType = 3;
				break;

			// Gender codes are 0 for the girl row and 1 for the boy row. The unlimited row uses 3,
			// not 2, which matches the field's initial value.
			case R.id.ll_screening_girl:
				girlIcon.setImageResource(R.drawable.btn_select_check_true);
				boyIcon.setImageResource(R.drawable.btn_select_check_false);
				unlimitedIcon.setImageResource(R.drawable.btn_select_check_false);
				gender = 0;
				break;
			case R.id.ll_screening_boy:
				girlIcon.setImageResource(R.drawable.btn_select_check_false);
				boyIcon.setImageResource(R.drawable.btn_select_check_true);
				unlimitedIcon.setImageResource(R.drawable.btn_select_check_false);
				gender = 1;
				break;
			case R.id.ll_screening_unlimited:
				girlIcon.setImageResource(R.drawable.btn_select_check_false);
				boyIcon.setImageResource(R.drawable.btn_select_check_false);
				unlimitedIcon.setImageResource(R.drawable.btn_select_check_true);
				gender = 3;
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.screening_activity;
	}

	/**
	 * The result is set here rather than in onClick so that the system back action also returns
	 * the selection. Untouched groups still report their defaults, 0 and 3, with RESULT_OK.
	 */
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		intent.putExtra("sortType", sortType);
		intent.putExtra("gender", gender);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
