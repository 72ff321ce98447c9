/*
 * Home screen with three feed tabs, each a CommunityFragment that differs only in its
 * "activityType" argument (1000, 1001, 1002). Tab taps, swipes and the refresh icon all end in
 * updateCurrentFragment, which calls firstRes on the fragment at the pager's current position. The
 * third tab and the title's right button both need a logged-in user, meaning a user id other than
 * 0; otherwise they open Login1Activity. clearColor resets all three tabs before one is
 * highlighted.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.fragments.CommunityFragment;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.views.viewpager.ZoomOutPageTransformer;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class CommunityActivity extends BaseActivity {

	private ViewPager vp_page;
	private TextView tv_tab1, tv_tab2, tv_tab3;
	private View v_line1, v_line2, v_line3, iv_res;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_community;
	}

	@Override
	public String setTitleContent() {
		return "首页";
	}

	@Override
	public boolean isTouch() {
		return false;
	}

	/**
	 * The empty body does not call super, so the activity writes nothing into outState, and no
	 * fragment or view state is restored if the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void initView() {
		super.initView();
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
		v_line3 = findViewById(R.id.v_line3);
		// The first tab starts highlighted because the pager opens on position 0.
		clearColor();
		tv_tab1.setTextColor(getResources().getColor(R.color.theme_color));
		v_line1.setVisibility(View.VISIBLE);
		vp_page = (ViewPager) findViewById(R.id.vp_pager);
		vp_page.setPageTransformer(true, new ZoomOutPageTransformer());
		iv_res = findViewById(R.id.iv_res);
	}

	/**
	 * Takes any result code for request 9001 and hands the returned CommunityListInfo to the
	 * fragment on the visible page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9001 && data != null) {
			CommunityFragment fragment = (CommunityFragment) fragmentList.get(vp_page.getCurrentItem());
			CommunityListInfo communityListInfo = (CommunityListInfo) data.getSerializableExtra("communityListInfo");
			if (fragment != null && communityListInfo != null) {
				fragment.updateItem(communityListInfo);
			}
		}
	}

	public void clearColor() {
		v_line1.setVisibility(View.GONE);
		v_line2.setVisibility(View.GONE);
		v_line3.setVisibility(View.GONE);
		tv_tab1.setTextColor(getResources().getColor(R.color.tab_def));
		tv_tab2.setTextColor(getResources().getColor(R.color.tab_def));
		tv_tab3.setTextColor(getResources().getColor(R.color.tab_def));
	}

	/**
	 * Depends on initData having filled fragmentList; positions 0 to 2 all hold CommunityFragment,
	 * so the cast holds for every page.
	 */
	private void updateCurrentFragment() {
		CommunityFragment fragment = (CommunityFragment) fragmentList.get(vp_page.getCurrentItem());
		fragment.firstRes();
	}

	@Override
	public void listener() {
		super.listener();

		iv_res.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Spins the refresh icon through one full turn over 1000 ms while the current feed
				// reloads.
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(iv_res, "rotation", 0f, 360f);
				ofFloat.setDuration(1000);
				ofFloat.start();
				updateCurrentFragment();
			}
		});

		tv_tab1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this changes the page, onPageSelected also calls updateCurrentFragment, so
				// firstRes runs twice. Tapping the tab already shown runs it once.
				vp_page.setCurrentItem(0);
				updateCurrentFragment();
			}
		});

		tv_tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vp_page.setCurrentItem(1);
				updateCurrentFragment();
			}
		});
		tv_tab3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user gets the login screen and the pager stays where it is.
				if (PreManager.instance(mContext).getUserId() == 0) {
					Login1Activity.invoke(mContext);
				} else {
					vp_page.setCurrentItem(2);
					updateCurrentFragment();
				}
			}
		});

		vp_page.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				clearColor();
				switch (position) {
				case 0:
					tv_tab1.setTextColor(getResources().getColor(R.color.theme_color));
					v_line1.setVisibility(View.VISIBLE);
					updateCurrentFragment();
					break;
				case 1:
					tv_tab2.setTextColor(getResources().getColor(R.color.theme_color));
					v_line2.setVisibility(View.VISIBLE);
					updateCurrentFragment();
					break;
				case 2:
					// Swiping to page 2 while logged out opens the login screen and moves the
					// pager back to page 1. That move fires onPageSelected again and highlights
					// the second tab.
					if (PreManager.instance(mContext).getUserId() == 0) {
						Login1Activity.invoke(mContext);
						vp_page.setCurrentItem(1);
					} else {
						tv_tab3.setTextColor(getResources().getColor(R.color.theme_color));
						v_line3.setVisibility(View.VISIBLE);
						updateCurrentFragment();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		CommunityFragment communityFragment = new CommunityFragment();
		Bundle args = new Bundle();
		args.putInt("activityType", 1000);
		communityFragment.setArguments(args);
		fragmentList.add(communityFragment);

		CommunityFragment communityFragment2 = new CommunityFragment();
		Bundle args2 = new Bundle();
		args2.putInt("activityType", 1001);
		communityFragment2.setArguments(args2);
		fragmentList.add(communityFragment2);

		CommunityFragment communityFragment3 = new CommunityFragment();
		Bundle args3 = new Bundle();
		args3.putInt("activityType", 1002);
		communityFragment3.setArguments(args3);
		fragmentList.add(communityFragment3);

		vp_page.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// A limit of 6 is more than the three pages, so none of them is dropped while swiping.
		vp_page.setOffscreenPageLimit(6);
	}

	@Override
	public int setTitleRightImage() {
		return R.drawable.icon_community_send;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// rl_right holds the title's right image from setTitleRightImage. It opens
		// TopicVoteActivity for a logged-in user and the login screen otherwise, before the base
		// class handles the click.
		case R.id.rl_right:

			if (PreManager.instance(mContext).getUserId() == 0) {
				Login1Activity.invoke(mContext);
			} else {
				TopicVoteActivity.invoke(mContext);
			}

			break;
		}
		super.onClick(v);
	}

	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

}
