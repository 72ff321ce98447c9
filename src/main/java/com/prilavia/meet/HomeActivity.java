package com.prilavia.meet;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavia.meet.activity.BaseActivity;
import com.prilavia.meet.activity.Community1Activity;
import com.prilavia.meet.activity.ConfidesActivity;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.fragments.MenuLeftFragment;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.city.CityParser;
import com.prilavia.meet.model.city.Province;
import com.prilavia.meet.utils.DialogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * 首页: the community and confide screens run inside home, one at a time under the bottom tabs,
 * with the left menu in a drawer beside them.
 */
public class HomeActivity extends BaseActivity {
    private static final String TAB_COMMUNITY = "community";
    private static final String TAB_CONFIDE = "confide";

    private LocalActivityManager manager;
    private ViewGroup fl_content;
    private TextView tv_tab_community, tv_tab_confide;
    private String currentTab;

    public static void invoke(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // One home: an existing home is brought back with the screens above it closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Home after the other generation's log-in or registering (from 1002): the account screens,
     * which close on a "finish" broadcast, are closed, and the chat service logs in as at start-up.
     */
    public static void start(Activity activity, int from) {
        activity.sendBroadcast(new Intent("finish"));
        activity.startService(new Intent("com.prilavia.meet.action_login").setClassName(activity, "com.prilavia.meet.chat.TaldelorService"));
        invoke(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        super.initView();
        fl_content = (ViewGroup) findViewById(R.id.fl_content);
        tv_tab_community = (TextView) findViewById(R.id.tv_tab_community);
        tv_tab_confide = (TextView) findViewById(R.id.tv_tab_confide);
        // A menu restored with the activity stays; only a first start adds one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_menu) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_menu, new MenuLeftFragment()).commit();
        }
    }

    @Override
    public void listener() {
        super.listener();
        tv_tab_community.setOnClickListener(this);
        tv_tab_confide.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        showTab(TAB_COMMUNITY);
        loadAreas();
        IntentFilter filter = new IntentFilter();
        filter.addAction("communityInvoke");
        filter.addAction("confidsInvoke");
        registerReceiver(homeReceiver, filter);
    }

    /**
     * The area pickers read provinces and cities from the database; the first start fills it from
     * the bundled list.
     */
    private void loadAreas() {
        List<Province> provinces = DBAdapter.instance(this).getProvinces();
        if (provinces != null && provinces.isEmpty()) {
            try {
                Reader reader = new InputStreamReader(getAssets().open("city.json"), "UTF-8");
                DBAdapter.instance(this).insertCountry(new Gson().fromJson(reader, CityParser.class).countries);
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String setTitleRightText() {
        return "发布";
    }

    /**
     * 发布: a skill or a demand, through the publish dialog; logged out, login comes first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_right:
                if (PreManager.instance(this).getUserId() == 0) {
                    Login1Activity.invoke(this);
                } else {
                    DialogUtils.showSend(this);
                }
                break;
            case R.id.tv_tab_community:
                showTab(TAB_COMMUNITY);
                break;
            case R.id.tv_tab_confide:
                showTab(TAB_CONFIDE);
                break;
        }
    }

    /**
     * Starts the tab's screen the first time and brings it back afterwards.
     */
    private void showTab(String tab) {
        Class<?> screen = TAB_COMMUNITY.equals(tab) ? Community1Activity.class : ConfidesActivity.class;
        View window = manager.startActivity(tab, new Intent(this, screen)).getDecorView();
        fl_content.removeAllViews();
        fl_content.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_tab_community.setSelected(TAB_COMMUNITY.equals(tab));
        tv_tab_confide.setSelected(TAB_CONFIDE.equals(tab));
        currentTab = tab;
    }

    /**
     * A change of user ("communityInvoke") or of the listener settings ("confidsInvoke") makes
     * home build that screen anew.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tab = "communityInvoke".equals(intent.getAction()) ? TAB_COMMUNITY : TAB_CONFIDE;
            manager.destroyActivity(tab, true);
            if (tab.equals(currentTab)) {
                showTab(tab);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeReceiver);
        manager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    public boolean isTouch() {
        return false;
    }
}
