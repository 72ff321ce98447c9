/*
 * Shows one system message passed in through the "info" intent extra and routes its detail button
 * by the message's status string. invoke packs the SystemMessageInfo into the intent, initData
 * reads it back and shows its content, and onClick uses the same object later. Status "1" opens
 * the community detail for the message's talkId, and status "5" opens settings. The back button
 * finishes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.SystemMessageInfo;

/**
 * @description 管理员
 */
public class ManagerActivity extends BaseActivity {

    private ImageView iv_bottom_back;
    private ImageView iv_view_detail;
    private TextView tv_content;

    /**
     * Set in initData from the intent; onClick reads status and talkId from it, so it must be set
     * before any click is handled.
     */
    private SystemMessageInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager;
    }

    @Override
    public String setTitleContent() {
        return "管理员";
    }

    @Override
    public void initView() {
        iv_bottom_back = (ImageView) findViewById(R.id.iv_bottom_back);
        iv_view_detail = (ImageView) findViewById(R.id.iv_view_detail);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        super.initData();
        info = (SystemMessageInfo) getIntent().getSerializableExtra("info");
        tv_content.setText(info.content);
        // Statuses "2", "3" and "4" have no target in onClick, so the button is hidden. Any other
        // status outside "1" and "5" keeps it visible, but tapping it does nothing.
        if (info.status.equals("2") || info.status.equals("3") || info.status.equals("4")) {
            iv_view_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void listener() {
        iv_bottom_back.setOnClickListener(this);
        iv_view_detail.setOnClickListener(this);
    }

    public static void invoke(Activity activity, SystemMessageInfo info) {
        Intent intent = new Intent(activity, ManagerActivity.class);
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom_back:
                finish();
                break;
            case R.id.iv_view_detail:
                // Plain string comparison: a status of "1" opens the detail for info.talkId, and
                // "5" opens settings.
                if (info.status.equals("1")) {
                    CommunityDetail1Activity.invoke(mContext, info.talkId);
                } else if (info.status.equals("5")) {
                    SettingActivity.invoke(mContext);
                }
                break;
        }
    }

}
