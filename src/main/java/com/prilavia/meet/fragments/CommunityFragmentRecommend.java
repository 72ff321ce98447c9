/*
 * Hosts one CommunityFragmentRecommendChild page per community tab in a ViewPager with a sliding
 * tab strip. The tabs come from the saved "talktab" data, or from Utils.getTabsDef() when nothing
 * is saved or the saved list is empty, and each child gets its tab id as the "activityType"
 * argument. scrollTop and updateItem are forwarded to the child on the visible page, which is
 * found by using the pager's current index into fragmentList.
 */
package com.prilavia.meet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.prilavia.meet.R;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.TalktabInfo;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragmentRecommend extends BaseFragment {
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    ViewPager pager;
    private List<TalktabInfo> talktabs;
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    DisplayMetrics dm;
    public boolean isTabsShow = true;

    @Override
    public int layoutId() {
        return R.layout.fragment_community_recommend;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        super.initView();
        pager = (ViewPager) mView.findViewById(R.id.pager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        // Keeps up to six pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their views.
        pager.setOffscreenPageLimit(6);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                showTabs();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void goneTabs() {
    }

    public void scrollTop() {
        // The pager index is also the fragmentList index, because getItem serves
        // fragmentList.get(position); the cast holds since initData adds only child fragments.
        CommunityFragmentRecommendChild communityFragmentChild = ((CommunityFragmentRecommendChild) fragmentList.get(pager
                .getCurrentItem()));
        communityFragmentChild.scrollTop();
    }

    public void showTabs() {
    }

    @Override
    public void initData() {
        super.initData();

        talktabs = (List<TalktabInfo>) Utils.getData("talktab");
        // A null or empty saved tab list falls back to the default tabs, so the pager always has
        // at least the defaults.
        if (talktabs == null || talktabs.size() == 0) {
            talktabs = Utils.getTabsDef();
        }

        for (int i = 0; i < talktabs.size(); i++) {
            CommunityFragmentRecommendChild communityFragmentChild = new CommunityFragmentRecommendChild();
            Bundle bundle = new Bundle();
            // The child reads this id in its initData and uses it for its request and its cache
            // key.
            bundle.putString("activityType", talktabs.get(i).id);
            communityFragmentChild.setArguments(bundle);
            fragmentList.add(communityFragmentChild);
        }
        // The pages are nested in this fragment, so they are managed by its child fragment
        // manager.
        FragmentManager childFragmentManager2 = getChildFragmentManager();
        MyAdapter myAdapter = new MyAdapter(childFragmentManager2);
        pager.setAdapter(myAdapter);
        // The strip is bound after the pager has its adapter.
        pagerSlidingTabStrip.setViewPager(pager);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * getCount uses talktabs.size(), which matches fragmentList because initData adds exactly one
     * fragment per tab.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a page whose fragment is not already in the
            // manager, and the fragment returned is the one built in initData.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return talktabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab name becomes the page title.
            return talktabs.get(position).tabname;
        }
    }

    public void updateItem(CommunityListInfo communityListInfo) {
        // A null row is ignored; otherwise the child on the visible page swaps it in at its
        // clicked position.
        if (communityListInfo != null) {
            CommunityFragmentRecommendChild communityFragmentChild = (CommunityFragmentRecommendChild) fragmentList.get(pager
                    .getCurrentItem());
            communityFragmentChild.updateItem(communityListInfo);
        }
    }

}
