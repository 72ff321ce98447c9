/*
 * Two-tab meeting screen that keeps an eat-list fragment and a play-list fragment in one
 * container. It switches tabs by showing one fragment and hiding the other, so neither is
 * recreated. eatSelected records which one is visible and routes results to it: request 1000
 * resets and reloads that list, and request 2000 deletes or replaces its current item. The
 * selected tab's label is disabled so it can't be tapped again, and a background slider is
 * animated between the tabs by the meet_button dimension. The header buttons open the publish
 * dialog, the user's own meetings and the filter screen.
 */
package com.prilavia.meet.activity;

import android.animation.ObjectAnimator;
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

public class MeetActivity extends BActivity implements View.OnClickListener {
    /**
     * Must match the fragment on screen: onClick keeps it in step, and onActivityResult relies on
     * it to pick the target fragment.
     */
    private boolean eatSelected = true; // 一开始默认吃

    private MeetEatFragment eatFragment;
    private MeetPlayFragment playFragment;

    private ImageView backgroundImage; // 滑块背景

    private TextView playTab; // 玩
    private TextView eatTab; // 吃

    private ImageView issueButton; // 发布按钮
    private LinearLayout myButton; // 我的按钮
    private ImageView screeningButton; // 筛选按钮

    @Override
    protected void bindListeners() {
        issueButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        screeningButton.setOnClickListener(this);
        eatTab.setOnClickListener(this);
        playTab.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        playTab = (TextView) findViewById(R.id.tv_appointment_play);
        eatTab = (TextView) findViewById(R.id.tv_appointment_eat);
        issueButton = (ImageView) findViewById(R.id.iv_appointment_issue);
        myButton = (LinearLayout) findViewById(R.id.ll_appointment_my);
        screeningButton = (ImageView) findViewById(R.id.iv_appointment_screening);
        // The eat tab starts disabled because the eat list is the one shown first.
        eatTab.setEnabled(false);
    }

    @Override
    protected void loadData() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments restored with the activity are taken back by tag, with the eat list shown as
        // the screen opens on that tab.
        eatFragment = (MeetEatFragment) fragmentManager.findFragmentByTag("eat");
        playFragment = (MeetPlayFragment) fragmentManager.findFragmentByTag("play");
        if (eatFragment != null && playFragment != null) {
            fragmentTransaction.show(eatFragment);
            fragmentTransaction.hide(playFragment);
            fragmentTransaction.commit();
            return;
        }
        // Otherwise both fragments are created with activityFlag 1000 and added to the same
        // container. The play one is hidden, so later tab changes only flip visibility.
        eatFragment = new MeetEatFragment();
        Bundle eatBundle = new Bundle();
        eatBundle.putInt("activityFlag", 1000);
        eatFragment.setArguments(eatBundle);
        playFragment = new MeetPlayFragment();
        Bundle playBundle = new Bundle();
        playBundle.putInt("activityFlag", 1000);
        playFragment.setArguments(playBundle);
        fragmentTransaction.add(R.id.ll_fragment, eatFragment, "eat");
        fragmentTransaction.add(R.id.ll_fragment, playFragment, "play");
        fragmentTransaction.hide(playFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 筛选 附带更新列表数据
            case 1000:
                if (data != null) {
                    // Missing extras fall back to 3 for gender and 0 for sortType. The page is
                    // reset to 1, then the two values are copied into the selected fragment's
                    // fields as written before it reloads.
                    int gender = data.getIntExtra("gender", 3);
                    int distance = data.getIntExtra("sortType", 0);

                    if (eatSelected) {
                        // 吃货
                        eatFragment.page = 1;
                        eatFragment.offset = distance;
                        eatFragment.pageSize = gender;
                        eatFragment.loadMeetList();
                    } else {
                        // 玩咖
                        playFragment.page = 1;
                        playFragment.startIndex = distance;
                        playFragment.pageSize = gender;
                        playFragment.requestTypeOne();
                    }
                }
                break;
            // 约会详情返回：删除或更新
            case 2000:
                if (data != null) {
                    // A true isDelete removes the current item. Otherwise a MeetInfo extra is
                    // expected and replaces the current item in the visible list.
                    boolean isDelete = data.getBooleanExtra("isDelete", false);
                    if (isDelete) {
                        if (eatSelected) {
                            eatFragment.removeCurrent();
                        } else {
                            playFragment.removeCurrentItem();
                        }
                    } else {
                        MeetInfo meetInfo = (MeetInfo) data.getSerializableExtra("meetInfo");
                        if (eatSelected) {
                            eatFragment.replaceCurrent(meetInfo);
                        } else {
                            playFragment.updateMeetInfo(meetInfo);
                        }
                    }
                } else {
                    // With no data this case returns before super.onActivityResult is called.
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meet_activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        switch (v.getId()) {
            case R.id.iv_appointment_issue:
                ViewUtils.showIssueDialog(activity, new IssueListener() {

                    @Override
                    public void onPlaySelected() {
                        // 玩 发布
                        IssuePlayActivity.start(MeetActivity.this, (MeetInfo) null);
                    }

                    @Override
                    public void onEatSelected() {
                        // 吃
                        IssueEatActivity.startIssueEat(MeetActivity.this, (MeetInfo) null);
                    }
                });
                break;
            case R.id.ll_appointment_my:
                MyMeetActivity.start(this);
                break;
            case R.id.iv_appointment_screening:
                ScreeningActivity.start(this);
                break;
            case R.id.tv_appointment_eat:
                // Slides the background from the meet_button offset back to 0 over 200 ms. Then it
                // shows the eat list and disables its tab, leaving only the play tab tappable.
                ObjectAnimator.ofFloat(backgroundImage, "translationX", getResources().getDimension(R.dimen.meet_button), 0)
                        .setDuration(200).start();
                eatTab.setTextColor(getResources().getColor(R.color.white));
                playTab.setTextColor(getResources().getColor(R.color.title_bg_new));
                fragmentManager = this.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(playFragment);
                fragmentTransaction.show(eatFragment);
                eatSelected = true;
                eatTab.setEnabled(false);
                playTab.setEnabled(true);
                fragmentTransaction.commit();
                break;
            case R.id.tv_appointment_play:
                // The reverse move, from 0 out to the meet_button offset. Then the play list is
                // shown and only the eat tab stays tappable.
                ObjectAnimator.ofFloat(backgroundImage, "translationX", 0,
                        getResources().getDimension(R.dimen.meet_button)).setDuration(200)
                        .start();
                playTab.setTextColor(getResources().getColor(R.color.white));
                eatTab.setTextColor(getResources().getColor(R.color.title_bg_new));
                fragmentManager = this.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(eatFragment);
                fragmentTransaction.show(playFragment);
                eatTab.setEnabled(true);
                playTab.setEnabled(false);
                fragmentTransaction.commit();
                eatSelected = false;
                break;

            default:
                break;
        }
    }

    /**
     * 入口
     */
    public static void start2(Activity activity) {
        Intent intent = new Intent(activity, MeetActivity.class);
        activity.startActivity(intent);
        // The enter transition is applied right after startActivity on the calling activity.
        ActivityUtil.applyEnterTransition(activity);
    }
}
