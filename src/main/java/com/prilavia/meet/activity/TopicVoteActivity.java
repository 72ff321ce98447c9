/*
 * Hosts a two-page composer: page 0 is a TopicFragment and page 1 is a VoteFragment, held in a
 * ViewPager, and the title-bar actions go to whichever page is showing. The fragment list filled
 * in initData feeds the adapter, the send button, both back paths and onActivityResult. Every cast
 * in the class relies on that list's order, topic first and vote second. Taps on the two tabs only
 * move the pager; onPageSelected then swaps which indicator text is visible. Leaving always asks
 * for confirmation on the vote page, and on the topic page only when textlength is non-zero.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.fragments.TopicFragment;
import com.prilavia.meet.fragments.VoteFragment;
import com.prilavia.meet.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TopicVoteActivity extends BaseActivity{
    private RelativeLayout rl_topic,rl_vote;
    private TextView tv_topic_p,tv_vote_p;
    private ImageView iv_back,iv_send;
    private ViewPager vp_page;
    /**
     * Index 0 holds the TopicFragment and index 1 the VoteFragment. The casts below depend on this
     * order, so initData must add them in it.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Shared static read by both back paths: a non-zero value makes leaving the topic page ask
     * first. This class never writes it, and being static it is not reset with each instance.
     */
    public static int textlength=0;
    /**
     * Opens the composer without waiting for a result.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, TopicVoteActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_vote;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Each result goes first to the fragment on screen only, so the hidden page does not
        // receive it by this route. Request 1009 is then applied to both pages.
        if(vp_page.getCurrentItem() == 0){
            TopicFragment topicFragment = (TopicFragment)fragmentList.get(0);
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }else{
            VoteFragment voteFragment = (VoteFragment)fragmentList.get(1);
            voteFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1009:
                if (data != null) {
                    // A missing extra reads as 0 and is ignored. A category of 3 calls
                    // setTopicTag(3) on both fragments, so both pages carry the same tag.
                    int category = data.getIntExtra("category",0);

                    TopicFragment topicFragment = (TopicFragment)fragmentList.get(0);
                    VoteFragment voteFragment = (VoteFragment)fragmentList.get(1);

                    if(category != 0){
                        topicFragment.setTopicTag(category);
                        voteFragment.setTopicTag(category);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isTouch() {
        return false;
    }

    @Override
    public void initView() {
        rl_topic= (RelativeLayout) findViewById(R.id.rl_topic);
        rl_vote = (RelativeLayout) findViewById(R.id.rl_vote);
        tv_topic_p = (TextView)findViewById(R.id.tv_topic_p);
        tv_vote_p = (TextView)findViewById(R.id.tv_vote_p);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        vp_page = (ViewPager) findViewById(R.id.vp_pager);
        iv_send = (ImageView)findViewById(R.id.iv_send);
    }

    @Override
    public void listener() {
        // Publishing is delegated to the visible fragment's sendTopic; the activity itself sends
        // nothing.
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(vp_page.getCurrentItem() == 0){
                    TopicFragment topicFragment = (TopicFragment)fragmentList.get(0);
                     topicFragment.sendTopic();
                 }else{
                    VoteFragment voteFragment = (VoteFragment)fragmentList.get(1);
                    voteFragment.sendTopic();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as onKeyDown: the vote page always confirms, and the topic page
                // confirms only when textlength is non-zero, otherwise it finishes at once.
                // mContext comes from the base class and is finished as the activity.
                if(vp_page.getCurrentItem() == 0){
                    if (textlength!=0){
                        DialogUtils.showHint(mContext, "尚未发布，确定要离开吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TopicVoteActivity.this.mContext.finish();
                            }
                        });
                    }else {
                        TopicVoteActivity.this.mContext.finish();
                    }

                }else{
                    DialogUtils.showHint(mContext, "投票尚未发布，确定要离开么？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicVoteActivity.this.mContext.finish();
                        }
                    });
                }

            }
        });
        // 发布话题
        rl_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only moves the pager. The indicator swap happens in onPageSelected, which also
                // fires when the user swipes.
                vp_page.setCurrentItem(0);
                /*动态・发布话题*/
                MobclickAgent.onEvent(UUApp.instance,"A3_release_topic");
            }
        });
        // 发布投票
        rl_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp_page.setCurrentItem(1);
                /*动态・发布投票*/
                MobclickAgent.onEvent(UUApp.instance,"A3_release_vote");
            }
        });
        vp_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Shows exactly one indicator, tv_topic_p for page 0 and tv_vote_p for page 1; any
                // other index changes nothing.
                switch (i) {
                    case 0 : {
                        tv_topic_p.setVisibility(View.VISIBLE);
                        tv_vote_p.setVisibility(View.GONE);
                        break;
                    }
                    case 1 : {
                        tv_topic_p.setVisibility(View.GONE);
                        tv_vote_p.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
        /*动态・发布页面*/
        MobclickAgent.onEvent(UUApp.instance,"A3_release_page");
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);



        TopicFragment topicFragment = new TopicFragment();
        fragmentList.add(topicFragment);

        VoteFragment voteFragment = new VoteFragment();
        fragmentList.add(voteFragment);

        // The adapter is set only after both fragments are in the list, because getCount reads the
        // list size when the pager lays out.
        FragmentPagerAdapter fragmentPagerAdapter = new MyAdapter(getSupportFragmentManager());
        vp_page.setAdapter(fragmentPagerAdapter);
        // With only two pages, this keeps both pages' views alive while the other page is shown.
        vp_page.setOffscreenPageLimit(2);
        super.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 reacts only to the first event of a held key, so one
        // long press cannot open several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if(vp_page.getCurrentItem() == 0){
                if (textlength!=0){
                    DialogUtils.showHint(mContext, "尚未发布，确定要离开吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }else {
                    finish();
                }

            }else{
                DialogUtils.showHint(mContext, "投票尚未发布，确定要离开么？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // Consuming the event stops the default back handling, so the screen closes only
            // through finish() in the branches above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Inner adapter that reads the outer fragmentList directly, so its pages and count always
     * match that list.
     */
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
