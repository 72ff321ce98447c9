/*
 * Builds the "my" screen: it inflates layout_my_header and adds it as the header of the lv_my
 * list, with dividers turned off. Only the list and header are assigned in initView; the other
 * view fields stay null here.
 */
package com.prilavia.meet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.UserInfo;

/**
 * @description 我的Activity
 */
public class MyActivity extends BaseActivity {

    private ListView lv_confide;
    private View header;
    private View footer;
    private TextView tv_name;
    private ImageView iv_gender;
    private TextView tv_gender;
    private ImageView civ_avatar;
    private View ll_gender;
    private TextView tv_more;
    private View ll_no_data;
    private View tv_send;

    /**
     * Starts as an empty UserInfo rather than null.
     */
    private UserInfo userInfo = new UserInfo();
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    public void initView() {
        header = View.inflate(mContext, R.layout.layout_my_header, null);
        lv_confide = (ListView) findViewById(R.id.lv_my);
        lv_confide.setDivider(null);
        lv_confide.addHeaderView(header);
    }

}
