/*
 * Hosts a comment list and a praise list in one container and switches between them with two tabs.
 * initData either reuses the fragments the fragment manager restored under the tags "comment" and
 * "praise", or creates and adds both, then shows the comment one. Tab clicks only hide one
 * fragment and show the other, so both instances keep their state, and they move the visible
 * indicator between tv_comment_p and tv_praise_p. onResume asks the server about praise messages
 * each time the screen returns; opening the praise tab hides the resulting badge and notifies the
 * server.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.fragments.CommentFragment;
import com.prilavia.meet.fragments.PraiseFragment;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.GetMessageRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UpdateMessageRequest;
import com.prilavia.meet.request.UpdateRedRequest;

public class TopicMessageActivity extends BaseActivity {
    private RelativeLayout rl_comment;
    private RelativeLayout rl_praise;
    private TextView tv_praise_p;
    private TextView tv_comment_p;
    private ImageView iv_bottom_back;
    private LinearLayout ll_fragment;
    private CommentFragment commentFragment;
    private PraiseFragment praiseFragment;
    /**
     * Praise badge, made visible by onResume on a success code and hidden when the praise tab is
     * opened or the check fails.
     */
    private ImageView iv_praise_count;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_message;
    }
    public static void invoke(Activity activity){
        Intent intent = new Intent(activity, TopicMessageActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void initView() {
        iv_praise_count = (ImageView) findViewById(R.id.iv_praise_count);
        ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_praise = (RelativeLayout) findViewById(R.id.rl_praise);
        tv_comment_p = (TextView) findViewById(R.id.tv_comment_p);
        tv_praise_p = (TextView) findViewById(R.id.tv_praise_p);
        iv_bottom_back = (ImageView) findViewById(R.id.iv_bottom_back);
    }
    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments restored with the activity are taken back by tag instead of added again.
        commentFragment = (CommentFragment) fm.findFragmentByTag("comment");
        praiseFragment = (PraiseFragment) fm.findFragmentByTag("praise");
        // If only one of the two was restored, both are replaced with new instances and added, so
        // the pair is always created together.
        if (commentFragment == null || praiseFragment == null) {
            commentFragment = new CommentFragment();
            praiseFragment = new PraiseFragment();
            ft.add(R.id.ll_fragment,commentFragment,"comment");
            ft.add(R.id.ll_fragment,praiseFragment,"praise");
        }
        // The comment tab is the initial selection; the praise fragment stays attached but hidden.
        ft.show(commentFragment);
        ft.hide(praiseFragment);
        ft.commit();
        // The listener overrides no callbacks, so the response to this request is not examined
        // here.
        HttpManager.getInstance().get(new UpdateMessageRequest(mContext, "1"), new HttpManager.OnHttpListener() {
        });
        super.initData();
    }

    @Override
    public void listener() {
        rl_comment.setOnClickListener(this);
        rl_praise.setOnClickListener(this);
        iv_bottom_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom_back:
                finish();
                break;
            case R.id.rl_comment:
                tv_comment_p.setVisibility(View.VISIBLE);
                tv_praise_p.setVisibility(View.GONE);
                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                // Hide and show go into one transaction, so the switch is committed as a single
                // change.
                ft2.hide(praiseFragment);
                ft2.show(commentFragment);
                ft2.commit();
                break;
            case R.id.rl_praise:
                tv_praise_p.setVisibility(View.VISIBLE);
                tv_comment_p.setVisibility(View.GONE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(commentFragment);
                ft.show(praiseFragment);
                ft.commit();
                // The empty listener leaves the response unchecked; the badge below is hidden
                // right away, whatever the server replies.
                HttpManager.getInstance().get(new UpdateRedRequest(mContext,"1"),new HttpManager.OnHttpListener(){

                });
                iv_praise_count.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first start, so the badge reflects the server state
        // after returning from another screen.
        HttpManager.getInstance().get(new GetMessageRequest(mContext,"3"),new HttpManager.OnHttpListener(){
            @Override
            public void onSuccess(int ret, ResponseObject<Result> result) {
                super.onSuccess(ret, result);
                if(result.code == HttpCode.SUCCESS){
                    iv_praise_count.setVisibility(View.VISIBLE);
                }else{
                    iv_praise_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, int ret, String tip) {
                super.onFailure(error, ret, tip);
                iv_praise_count.setVisibility(View.GONE);
            }
        });
    }
}
