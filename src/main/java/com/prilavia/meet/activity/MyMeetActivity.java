/*
 * Hosts three meet lists in one container and switches between them with three tabs: an eat list
 * and two play lists, the third created with activityFlag 3000 instead of 2000. loadData either
 * adds all three fragments or reuses ones restored under their tags, and it leaves only the eat
 * list visible. A tab click restyles the tab views, shows one fragment and hides the other two.
 * currentTab records the visible tab, so onActivityResult can send a deleted or edited meet from
 * request 2000 to that fragment. The right title icon opens a dialog for issuing a new eat or play
 * meet.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.fragment.MeetEatFragment;
import com.prilavia.meet.fragment.MeetPlayFragment;
import com.prilavia.meet.model.MeetInfo;

import unnamed.ActivityUtil;
import unnamed.IssueListener;
import unnamed.ViewUtils;

public final class MyMeetActivity extends BActivity implements View.OnClickListener {

	private LinearLayout leftLayout;
	private TextView eatTab, playTab, attentionTab;
	private ImageView rightImage;
	/**
	 * 0 is eat, 1 is play and 2 is attention. It is set only by tab clicks and read in
	 * onActivityResult.
	 */
	private int currentTab = 0;
	/** 模块 FragmentManager */
	private FragmentManager fragmentManager;
	private MeetEatFragment eatFragment;
	private MeetPlayFragment playFragment, attentionFragment;
	private FragmentTransaction transaction;

	@Override
	protected int getLayoutId() {
		return R.layout.my_meet_activity;
	}

	@Override
	protected String getLeftTitle() {
		return "友约";
	}

	@Override
	protected String getCenterTitle() {
		return getString(R.string.meet_my_title);
	}

	@Override
	protected int getRightIcon2() {
		return R.drawable.dynamic_new_public_down;
	}

	@Override
	public boolean showTitleLine() {
		return false;
	}

	@Override
	protected void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		eatTab = (TextView) findViewById(R.id.tv_appointment_eat);
		playTab = (TextView) findViewById(R.id.tv_appointment_play);
		attentionTab = (TextView) findViewById(R.id.tv_appointment_attention);
		rightImage = (ImageView) findViewById(R.id.iv_title_right2);
	}

	@Override
	protected void bindListeners() {
		// All five views share this activity's onClick, which dispatches on the view id.
		leftLayout.setOnClickListener(this);
		eatTab.setOnClickListener(this);
		playTab.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Fragments restored with the activity are taken back by tag, with the eat list shown as
		// the screen opens on that tab.
		eatFragment = (MeetEatFragment) getSupportFragmentManager().findFragmentByTag("eat");
		playFragment = (MeetPlayFragment) getSupportFragmentManager().findFragmentByTag("play");
		attentionFragment = (MeetPlayFragment) getSupportFragmentManager().findFragmentByTag("attention");
		// The old instances are reused only when all three tags are found. If any one is missing,
		// three new fragments are created and added instead.
		if (eatFragment != null && playFragment != null && attentionFragment != null) {
			mFragmentTransaction.show(eatFragment);
			mFragmentTransaction.hide(playFragment);
			mFragmentTransaction.hide(attentionFragment);
			mFragmentTransaction.commit();
			return;
		}
		eatFragment = new MeetEatFragment();
		Bundle eatBundle = new Bundle();
		// Eat and play both get 2000 while the attention list gets 3000. That flag is the only
		// setup difference between the two MeetPlayFragment instances.
		eatBundle.putInt("activityFlag", 2000);
		eatFragment.setArguments(eatBundle);
		playFragment = new MeetPlayFragment();
		Bundle playBundle = new Bundle();
		playBundle.putInt("activityFlag", 2000);
		playFragment.setArguments(playBundle);
		attentionFragment = new MeetPlayFragment();
		Bundle attentionBundle = new Bundle();
		attentionBundle.putInt("activityFlag", 3000);
		attentionFragment.setArguments(attentionBundle);
		// All three share the ll_fragment container and are added with tags, which lets a restored
		// activity find them again. Which list is on screen depends only on show and hide.
		mFragmentTransaction.add(R.id.ll_fragment, eatFragment, "eat");
		mFragmentTransaction.add(R.id.ll_fragment, playFragment, "play");
		mFragmentTransaction.add(R.id.ll_fragment, attentionFragment, "attention");
		mFragmentTransaction.hide(playFragment);
		mFragmentTransaction.hide(attentionFragment);
		mFragmentTransaction.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Back is reached through the title-left layout, icon or text ids.
			case R.id.ll_title_left:
			case R.id.iv_title_left:
			case R.id.tv_title_left:
				finish();
				break;
			case R.id.iv_title_right2:
				// Both dialog choices start their issue screen with a null MeetInfo.
				ViewUtils.showIssueDialog(activity, new IssueListener() {
					@Override
					public void onIssueEat() {
						IssueEatActivity.startIssueEat(MyMeetActivity.this, (MeetInfo) null);
					}

					@Override
					public void onIssuePlay() {
						IssuePlayActivity.start(MyMeetActivity.this, (MeetInfo) null);
					}
				});
				break;
			case R.id.tv_appointment_eat:
				// Each tab case gives its own tab the pressed background and white text, and the
				// other two the normal background and title_bg_new text. It then hides the other
				// two fragments and shows its own in one transaction.
				eatTab.setBackgroundResource(R.drawable.like_slider_left_pressed);
				eatTab.setTextColor(getResources().getColor(R.color.white));
				playTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
				playTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				attentionTab.setBackgroundResource(R.drawable.like_slider_right_normal);
				attentionTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				fragmentManager = getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				transaction.hide(playFragment);
				transaction.hide(attentionFragment);
				transaction.show(eatFragment);
				transaction.commit();
				// currentTab must match the visible fragment, since onActivityResult routes
				// results by it.
				currentTab = 0;
				break;
			case R.id.tv_appointment_play:
				playTab.setBackgroundResource(R.drawable.like_slider_modle_pressed);
				playTab.setTextColor(getResources().getColor(R.color.white));
				eatTab.setBackgroundResource(R.drawable.like_slider_left_normal);
				eatTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				attentionTab.setBackgroundResource(R.drawable.like_slider_right_normal);
				attentionTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				fragmentManager = getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				transaction.hide(eatFragment);
				transaction.hide(attentionFragment);
				transaction.show(playFragment);
				transaction.commit();
				currentTab = 1;
				break;
			case R.id.tv_appointment_attention:
				playTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
				playTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				eatTab.setBackgroundResource(R.drawable.like_slider_left_normal);
				eatTab.setTextColor(getResources().getColor(R.color.title_bg_new));
				attentionTab.setBackgroundResource(R.drawable.like_slider_right_pressed);
				attentionTab.setTextColor(getResources().getColor(R.color.white));
				fragmentManager = getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				transaction.hide(eatFragment);
				transaction.hide(playFragment);
				transaction.show(attentionFragment);
				transaction.commit();
				currentTab = 2;
				break;
		}
	}

	public static void start(Activity mContext) {
		Intent intent = new Intent(mContext, MyMeetActivity.class);
		mContext.startActivity(intent);
		ActivityUtil.applyEnterAnim(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2000 returns from editing. An isDelete flag removes the current item of the
		// visible tab; otherwise the meetInfo extra replaces or updates it there. With no data the
		// method returns before the refresh and the super call.
		switch (requestCode) {
			case 2000:// 编辑返回
				if (data != null && data.getBooleanExtra("isDelete", false)) {
					if (currentTab == 0) {
						eatFragment.removeCurrent();
					} else if (currentTab == 1) {
						playFragment.removeCurrentItem();
					} else if (currentTab == 2) {
						attentionFragment.removeCurrentItem();
					}
				} else if (data != null) {
					MeetInfo meetInfo = (MeetInfo) data.getSerializableExtra("meetInfo");
					// 更新某项数据
					if (currentTab == 0) {
						eatFragment.replaceCurrent(meetInfo);
					} else if (currentTab == 1) {
						playFragment.updateMeetInfo(meetInfo);
					} else if (currentTab == 2) {
						attentionFragment.updateMeetInfo(meetInfo);
					}
				} else {
					return;
				}
				break;
		}
		// Reached for every request code except 2000 with null data; the play list refreshes
		// whichever tab is visible.
		playFragment.refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
