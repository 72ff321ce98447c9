/*
 * Shows a reward screen with a spinning progress image. Touches outside the window do not finish
 * it; the close button does. The views are looked up in initView, and the close button's click
 * handler finishes the activity.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.views.CircleImageView;

/**
 * 打赏页面
 */
public class RewardActivity extends BaseActivity {

    private LinearLayout ll_redEnvelope;
    private RelativeLayout rl_bottom;
    private ImageView progress, iv_close;
    private TextView tv_name, tv_notice;
    private CircleImageView civ_red_envelope;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    public void listener() {
        iv_close.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Keeps a tap outside the window from finishing the activity, so closing goes through
        // iv_close instead.
        setFinishOnTouchOutside(false);
        ll_redEnvelope = (LinearLayout) findViewById(R.id.ll_redEnvelope);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        progress = (ImageView) findViewById(R.id.progress);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        civ_red_envelope = (CircleImageView) findViewById(R.id.civ_red_envelope);
        //动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        // The rotation starts as soon as the views are found and applies only to the progress
        // image.
        progress.startAnimation(animation);
    }

    /**
     * Opens the screen from the given activity with no extras.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, RewardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            default:
                break;
        }
    }

}
