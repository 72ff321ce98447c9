/*
 * Hosts the encounter screen: a title bar with a like icon on the left and nearby and screening
 * icons on the right, the user's avatar, and a CardFragment in the main container. loadData places
 * that fragment once and records it in fragmentCache. getFragment then serves it from the cache,
 * so onActivityResult forwards results to that same instance. onResume reloads the avatar from the
 * local database each time the screen comes back.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.fragment.CardFragment;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.views.CircleImageView;

import java.util.HashMap;

import unnamed.CommonUtil;
import unnamed.UserPrefs;

public class EncounterActivity extends BActivity {
    
    private UserInfo userInfo;

    private CircleImageView avatarView;
    /**
     * Keyed by fragment class simple name and created in loadData, so getFragment must not be
     * called before loadData has run.
     */
    private HashMap<String, Fragment> fragmentCache;
    private View rightButton;

    @Override
    protected int getLayoutId() {
        return R.layout.encounter_activity;
    }

    @Override
    protected int getLeftIcon() {
        return R.drawable.icon_encounter_like;
    }

    @Override
    protected String getCenterTitle() {
        
        return "邂逅";
    }

    @Override
    public void initViews() {
        avatarView = (CircleImageView)findViewById(R.id.civ_avater);
        rightButton = findViewById(R.id.iv_title_right);
    }

    @Override
    protected int getRightIcon1() {
        return R.drawable.icon_encounter_nearby;
    }

    @Override
    protected int getRightIcon2() {
        return R.drawable.icon_screening;
    }

    @Override
    protected void bindListeners() {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Read again on every resume so avatar changes made on other screens appear on return;
        // nothing is drawn if there is no stored record or the view is missing.
        userInfo = DBAdapter.instance(activity).getUserInfo(UserPrefs.getInstance(activity).getUid());
        if (userInfo != null && avatarView != null) {
            imageLoader.displayImage(userInfo.avatar, avatarView, CommonUtil.getDisplayOptions(R.drawable.default_header));
        }

    }

    @Override
    protected void loadData() {
        fragmentCache = new HashMap<String, Fragment>();
        // A CardFragment restored with the activity is taken back instead of added again.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.ll_encounter_main);
        if (restored != null) {
            fragmentCache.put(CardFragment.class.getSimpleName(), restored);
            return;
        }
        // Otherwise a new CardFragment is created, cached and added to the main container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ll_encounter_main, getFragment(CardFragment.class));
        ft.commit();
    }

    /**
     * Returns the cached instance for the class's simple name, creating one through its
     * no-argument constructor on first use. If creation throws, null is cached and returned, and
     * later calls keep returning that null.
     */
    private Fragment getFragment(Class<?> clazz) {
        String fragmentName = clazz.getSimpleName();
        Fragment fragment = null;
        if (fragmentCache.get(fragmentName) == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentCache.put(fragmentName, fragment);
        } else {
            fragment = fragmentCache.get(fragmentName);
        }
        return fragment;
    }


    /**
     * Right icon 2 opens card preferences, the left icon opens friends and right icon 1 opens
     * nearby; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right2:
                CardPriorActivity.start(this);
                break;
            case R.id.iv_title_left:
                FriendsActivity.start(this, false, null);
                break;
            case R.id.iv_title_right1:
                NearbyActivity.start(this);
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the card fragment first, whatever the request code, and then to the
        // activity's own handling.
        CardFragment cardFragment = (CardFragment) getFragment(CardFragment.class);
        cardFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
