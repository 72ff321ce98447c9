package com.prilavia.meet;

import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.activity.BaseActivity;
import com.prilavia.meet.fragments.MenuLeftFragment;

/**
 * 首页: the left menu in a drawer beside the content area.
 */
public class HomeActivity extends BaseActivity {

    public static void invoke(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_menu, new MenuLeftFragment()).commit();
    }

    @Override
    public boolean isTouch() {
        return false;
    }
}
