/*
 * Lets the user pick one of six topics and hands the choice back to the caller as an activity
 * result. invoke starts it for result with request code 1009 and a flag extra that initView reads.
 * The flag decides whether dismissing the screen opens HomeActivity ("1") or closes it ("2").
 * Every topic click sets category and finishes, and the overridden finish attaches that category
 * to a RESULT_OK result.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;

public class TopicListActivity extends BaseActivity {
    private TextView tv_topic_one;
    private TextView tv_topic_two;
    private TextView tv_topic_three;
    private TextView tv_topic_four;
    private TextView tv_topic_five;
    private TextView tv_topic_six;
    private LinearLayout ll_layout;
    private String flag;
    /**
     * 0 means no topic chosen; a topic click sets 1 to 6 before finishing.
     */
    private int category = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_ist;
    }

    public static void invoke(Activity activity, String flag) {
        Intent intent = new Intent(activity, TopicListActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, 1009);
    }

    @Override
    public String setTitleContent() {
        return "选择话题";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_topic_colse;
    }

    @Override
    public void initView() {
        tv_topic_one = (TextView) findViewById(R.id.tv_topic_one);
        tv_topic_two = (TextView) findViewById(R.id.tv_topic_two);
        tv_topic_three = (TextView) findViewById(R.id.tv_topic_three);
        tv_topic_four = (TextView) findViewById(R.id.tv_topic_four);
        tv_topic_five = (TextView) findViewById(R.id.tv_topic_five);
        tv_topic_six = (TextView) findViewById(R.id.tv_topic_six);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        // Relies on the launching intent carrying extras, which invoke always provides.
        flag = getIntent().getExtras().getString("flag");
    }

    @Override
    public void listener() {
        tv_topic_one.setOnClickListener(this);
        tv_topic_two.setOnClickListener(this);
        tv_topic_three.setOnClickListener(this);
        tv_topic_four.setOnClickListener(this);
        tv_topic_five.setOnClickListener(this);
        tv_topic_six.setOnClickListener(this);
        ll_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                // With flag "1" the home screen is opened and this activity is not finished here;
                // any flag other than "1" or "2" leaves the click with no effect.
                if ("1".equals(flag)) {
                    HomeActivity.invoke(mContext);
                } else if ("2".equals(flag)) {
                    finish();
                }
                break;
            case R.id.ll_layout:
                if ("1".equals(flag)) {
                    HomeActivity.invoke(mContext);
                } else if ("2".equals(flag)) {
                    finish();
                }
                break;
            case R.id.tv_topic_one:
                category = 1;
                finish();
                break;
            case R.id.tv_topic_two:
                category = 2;
                finish();
                break;
            case R.id.tv_topic_three:
                category = 3;
                finish();
                break;
            case R.id.tv_topic_four:
                category = 4;
                finish();
                break;
            case R.id.tv_topic_five:
                category = 5;
                finish();
                break;
            case R.id.tv_topic_six:
                category = 6;
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, and it is always consumed, so held-down repeats
        // and unknown flag values do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ("1".equals(flag)) {
                HomeActivity.invoke(mContext);
            } else if ("2".equals(flag)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isTouch() {
        return false;
    }

    @Override
    public void finish() {
        // Every finish, including a dismissal with flag "2", returns RESULT_OK; a caller tells a
        // dismissal from a choice by category being 0.
        Intent intent = new Intent();
        intent.putExtra("category", category);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
