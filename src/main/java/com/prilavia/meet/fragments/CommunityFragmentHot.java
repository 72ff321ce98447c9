/*
 * Shows the hot community list for the fixed category "2", paging by a talkId cursor rather than
 * by an offset. Rows saved under "CommunityFragmentHotData" are shown at start, then firstList
 * requests a fresh first page, and load-more sends the current cursor. Each request goes through
 * getList, whose per-call listener drops stale later pages before handing the reply to
 * onHttpListener. onHttpListener replaces or appends rows, moves offetId to the last row's talkId
 * and saves the list. A "communityData" broadcast, registered in initData and removed in
 * onDestroy, clears the list and reloads from the first page.
 */
package com.prilavia.meet.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.CommunityAdapter;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.TalkListRequest;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragmentHot extends BaseFragment {
    private CommunityAdapter communityAdapter;
    private ListView lv_list;
    public RefreshLayout myRefreshListView;
    private LoadingLayout loading_layout;
    /**
     * A first-page reply and initData both replace this object, so every change is passed to
     * notifyDataSetChanged.
     */
    private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("communityData".equals(intent.getAction())) {
                updateData();
            }
        }
    };

    @Override
    public int layoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 替换适配器中上次点击位置的条目
     */
    public void updateItem(CommunityListInfo communityListInfo) {
        // The position comes from the adapter's clickDetialPosition; a null item or a position
        // past the end, e.g. 7 with 5 rows, leaves the list unchanged.
        if (communityListInfo == null
                || communityAdapter.clickDetialPosition > communityListInfos.size() - 1) {
            return;
        }

        communityListInfos.remove(communityAdapter.clickDetialPosition);
        communityListInfos.add(communityAdapter.clickDetialPosition, communityListInfo);
        communityAdapter.notifyDataSetChanged(communityListInfos);
    }

    /**
     * Applies a reply that getList has already accepted.
     */
    HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
        @Override
        public void onSuccess(int flag, ResponseList<? extends Result> response) {
            myRefreshListView.setRefreshing(false);
            super.onSuccess(flag, response);
            if (response.code == HttpCode.SUCCESS) {
                List<CommunityListInfo> list = (List<CommunityListInfo>) response.result;

                // An empty cursor marks a first page, which replaces all rows; otherwise the page
                // is appended.
                if (Utils.isEmpty(offetId)) {
                    communityListInfos = (ArrayList<CommunityListInfo>) list;
                } else {
                    communityListInfos.addAll(list);
                }
                if (communityListInfos.size() == 0) {
                    loading_layout.setLoading(2);
                } else {
                    loading_layout.setLoading(3);
                    communityAdapter.notifyDataSetChanged(communityListInfos);
                    // The cursor moves to the last row's talkId, so the next load-more continues
                    // after the final row shown.
                    offetId = communityListInfos.get(communityListInfos.size() - 1).talkId;
                    // The whole list is saved on each non-empty reply, and initData reads it back
                    // on the next start.
                    Utils.saveData(communityListInfos, "CommunityFragmentHotData");
                }
            } else {
                Utils.showToast(response.message);
            }
        }

        public void onFailure(Throwable error, int errorNo, String strMsg) {
            super.onFailure(error, errorNo, strMsg);
            myRefreshListView.setRefreshing(false);
            // Failure picks loading state 2 or 3 depending on whether any rows remain.
            if (communityListInfos == null || communityListInfos.size() == 0) {
                loading_layout.setLoading(2);
            } else {
                loading_layout.setLoading(3);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) mView.findViewById(R.id.lv_list);
        lv_list.setLayoutAnimation(getAnimationController());
        communityAdapter = new CommunityAdapter(getActivity(), 0, communityListInfos);

        lv_list.setAdapter(communityAdapter);
        lv_list.setDivider(null);

        myRefreshListView = (RefreshLayout) mView.findViewById(R.id.swipe_layout);
        loading_layout = (LoadingLayout) mView.findViewById(R.id.loading_layout);
        // State 1 stays until a reply arrives; tapping the loading layout restarts from the first
        // page.
        loading_layout.setLoading(1);
        loading_layout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstList();
            }
        });
    }

    /**
     * Same row entry animation as the category list: a fade-in and a slide down from one row
     * height above over 300 ms, with rows starting 150 ms apart.
     */
    protected LayoutAnimationController getAnimationController() {
        //动画时间
        int duration = 300;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();

        // Needs initView to have run first, because the adapter and loading layout used below are
        // created there.
        communityListInfos = (ArrayList<CommunityListInfo>) Utils.getData("CommunityFragmentHotData");
        // Without saved rows the list starts empty, so a reload before the first answer can clear it.
        if (communityListInfos == null) {
            communityListInfos = new ArrayList<CommunityListInfo>();
        }
        communityAdapter.notifyDataSetChanged(communityListInfos);
        ShareUtils.getInstance().shareInit(getActivity());
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("communityData");
        getActivity().registerReceiver(mFinishReceiver, iFilter);

        // The first page is requested even when saved rows were found, so those rows show only
        // until the reply replaces them.
        firstList();
    }

    /**
     * Jumps to the top, shows the spinner between 0 and 200 pixels from the top edge and reloads
     * the first page.
     */
    public void scrollTop() {
        lv_list.setSelection(0);
        myRefreshListView.setProgressViewOffset(false, 0, 200);
        myRefreshListView.setRefreshing(true);
        firstList();
    }

    /**
     * Clearing the cursor first makes the reply count as a first page; the cursor travels as the
     * fourth (up) argument, and the third is always empty.
     */
    private void firstList() {
        offetId = "";
        getList(getActivity(),"2", "", new StringBuilder(String.valueOf(offetId)).toString());
    }


    /**
     * The up value is captured per call, so each reply is checked against the cursor it was sent
     * with; failures are forwarded unchecked.
     */
    public void getList(Activity mContext, String id, String offetId, final String up) {
        TalkListRequest request = new TalkListRequest(mContext, id, offetId, up);
        HttpManager.getInstance().post(request, new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int flag, ResponseList<? extends Result> response) {
                // A first page (empty up) always replaces the list. A later page is applied only
                // while up is still the cursor, so a reply overtaken by a reload is dropped.
                if (Utils.isEmpty(up)) {
                    // Resetting the field here makes onHttpListener take its replace branch, even
                    // if a load-more reply moved the cursor in the meantime.
                    CommunityFragmentHot.this.offetId = "";
                } else if (!up.equals(CommunityFragmentHot.this.offetId)) {
                    return;
                }
                onHttpListener.onSuccess(flag, response);
            }

            public void onFailure(Throwable error, int errorNo, String strMsg) {
                onHttpListener.onFailure(error, errorNo, strMsg);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();

        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh logs an analytics event and reloads the first page.
                MobclickAgent.onEvent(UUApp.instance, "A1_slide_up");
                firstList();
            }
        });
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more sends the current cursor; if the cursor is empty, the reply is handled
                // as a first page.
                getList(getActivity(),"2", "", new StringBuilder(String.valueOf(offetId)).toString());
                MobclickAgent.onEvent(UUApp.instance, "A1_slide_down");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData.
        getActivity().unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }

    /**
     * Clears the rows, requests the first page and scrolls to the top with the spinner shown.
     */
    public void updateData() {
        loading_layout.setLoading(1);
        communityListInfos.clear();
        communityAdapter.notifyDataSetChanged(communityListInfos);
        firstList();
        firstRes();
    }

    /**
     * Paging cursor: empty before or during a first-page load, otherwise the talkId of the last
     * row shown.
     */
    private String offetId;

    /**
     * Smoothly scrolls to the top and shows the spinner; does nothing before initView has set
     * lv_list.
     */
    public void firstRes() {

        if (lv_list != null) {
            lv_list.smoothScrollToPosition(0);
            myRefreshListView.setRefreshing(true);
        }
    }

}
