/*
 * A screen with three tabs, each backed by a fragment that receives the receiveuserId passed in by
 * invoke. initView reads that id from the intent and binds the views, and listener routes tab and
 * back clicks to onClick. initData creates or restores the three fragments inside ll_fragment.
 * onClick then switches which fragment and which marker view are visible. The fragment fields are
 * assigned only in initData, so onClick depends on initData having run first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.fragments.EmotionalConsultingFragment;
import com.prilavia.meet.fragments.EmotionalPouroutFragment;
import com.prilavia.meet.fragments.EmotionalSaveFragment;

public class ChargeActivity extends BaseActivity {

    private LinearLayout ll_fragment;
    /**
     * Read from the intent in initView and copied into each new fragment's arguments in initData,
     * so initView must run before initData or the fragments get null.
     */
    private String receiveuserId;
    private RelativeLayout rl_emotional_pourout, rl_emotional_consulting, rl_emotional_save;
    /**
     * Selection markers, one per tab: onClick makes exactly one of them VISIBLE and sets the other
     * two to GONE.
     */
    private TextView tv_emotional_pourout_p, tv_emotional_consulting_p, tv_emotional_save_p;
    private ImageView iv_back;
    /**
     * These three fragments stay added for the activity's life and are only shown or hidden, so
     * each keeps its state across tab switches.
     */
    private EmotionalPouroutFragment emotionalPouroutFragment;
    private EmotionalConsultingFragment emConsultingFragment;
    private EmotionalSaveFragment emSaveFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    public void initView() {
        // getStringExtra yields null when the extra is absent, for example when the activity is
        // started without invoke.
        receiveuserId = getIntent().getStringExtra("receiveuserId");
        ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
        rl_emotional_pourout = (RelativeLayout) findViewById(R.id.rl_emotional_pourout);
        rl_emotional_consulting = (RelativeLayout) findViewById(R.id.rl_emotional_consulting);
        rl_emotional_save = (RelativeLayout) findViewById(R.id.rl_emotional_save);
        tv_emotional_pourout_p = (TextView) findViewById(R.id.tv_emotional_pourout_p);
        tv_emotional_consulting_p = (TextView) findViewById(R.id.tv_emotional_consulting_p);
        tv_emotional_save_p = (TextView) findViewById(R.id.tv_emotional_save_p);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void listener() {
        rl_emotional_pourout.setOnClickListener(this);
        rl_emotional_consulting.setOnClickListener(this);
        rl_emotional_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click calls onPause directly on all three fragments before the id is checked, the
        // back button included. A click that arrives before initData has assigned these fields
        // throws a NullPointerException here.
        emotionalPouroutFragment.onPause();
        emSaveFragment.onPause();
        emConsultingFragment.onPause();
        // Ids not listed below do nothing beyond the onPause calls above.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_emotional_pourout:
                tv_emotional_pourout_p.setVisibility(View.VISIBLE);
                tv_emotional_consulting_p.setVisibility(View.GONE);
                tv_emotional_save_p.setVisibility(View.GONE);
                // Each tab case follows one pattern: hide the other two fragments and show the
                // chosen one in a single committed transaction. Selecting the tab that is already
                // shown just re-shows it.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(emConsultingFragment);
                ft.hide(emSaveFragment);
                ft.show(emotionalPouroutFragment);
                ft.commit();
                break;
            case R.id.rl_emotional_consulting:
                tv_emotional_pourout_p.setVisibility(View.GONE);
                tv_emotional_consulting_p.setVisibility(View.VISIBLE);
                tv_emotional_save_p.setVisibility(View.GONE);
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                ft1.hide(emSaveFragment);
                ft1.hide(emotionalPouroutFragment);
                ft1.show(emConsultingFragment);
                ft1.commit();
                break;
            case R.id.rl_emotional_save:
                tv_emotional_pourout_p.setVisibility(View.GONE);
                tv_emotional_consulting_p.setVisibility(View.GONE);
                tv_emotional_save_p.setVisibility(View.VISIBLE);
                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                ft2.hide(emConsultingFragment);
                ft2.hide(emotionalPouroutFragment);
                ft2.show(emSaveFragment);
                ft2.commit();
                break;
        }
    }

    @Override
    public void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments restored with the activity are taken back by tag, with the first tab shown.
        emotionalPouroutFragment = (EmotionalPouroutFragment) fm.findFragmentByTag("pourout");
        emConsultingFragment = (EmotionalConsultingFragment) fm.findFragmentByTag("consulting");
        emSaveFragment = (EmotionalSaveFragment) fm.findFragmentByTag("save");
        // The restore path is taken only when all three tags are found. If any one is missing,
        // execution falls through and three new fragments are created and added.
        if (emotionalPouroutFragment != null && emConsultingFragment != null && emSaveFragment != null) {
            ft.show(emotionalPouroutFragment);
            ft.hide(emConsultingFragment);
            ft.hide(emSaveFragment);
            ft.commit();
            return;
        }
        emotionalPouroutFragment = new EmotionalPouroutFragment();
       // One Bundle instance is handed to all three fragments, so each sees the same receiveuserId
       // under the same key.
       Bundle args = new Bundle();
       args.putString("receiveuserId", receiveuserId);
       emotionalPouroutFragment.setArguments(args);
       emConsultingFragment = new EmotionalConsultingFragment();
       emConsultingFragment.setArguments(args);
        emSaveFragment = new EmotionalSaveFragment();
        emSaveFragment.setArguments(args);
        // All three fragments are added to ll_fragment in a single transaction, and all but the
        // first are hidden here.
        ft.add(R.id.ll_fragment, emotionalPouroutFragment, "pourout");
        ft.add(R.id.ll_fragment, emConsultingFragment, "consulting");
        ft.add(R.id.ll_fragment, emSaveFragment, "save");
        ft.hide(emConsultingFragment);
        ft.hide(emSaveFragment);
        ft.commit();
    }

    /**
     * Builds the intent with the id under the key that initView reads back, so callers never
     * handle the extra name themselves.
     */
    public static void invoke(Activity activity, String receiveuserId) {
        Intent intent =  new Intent(activity, ChargeActivity.class);
        intent.putExtra("receiveuserId", receiveuserId);
        activity.startActivity(intent);
    }
}
