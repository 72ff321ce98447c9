/*
 * Shows the paged community list for one tab, whose id comes from the "activityType" argument and
 * is sent with TalkListRequest type "4". The rows saved for this tab are painted first, then the
 * first page is fetched, and later pages are chained through the offetId cursor, which holds the
 * talkId of the last row. Pull-to-refresh, the retry click, scrollTop and the "communityData"
 * broadcast restart from the first page, and load-more sends the current cursor. getList drops
 * stale replies before the shared onHttpListener applies them. Tapping a row opens
 * CommunityDetail1Activity, and updateItem swaps a given row in at the adapter's
 * clickDetialPosition.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.CommunityDetail1Activity;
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

public class CommunityFragmentRecommendChild extends BaseFragment {
    public RefreshLayout myRefreshListView;
    private ListView lv_list;
    private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();
    private CommunityAdapter communityAdapter;
    /**
     * Tab id from the "activityType" argument; it is sent with every request and is part of the
     * cache key.
     */
    private String tabId;
    private LoadingLayout loading_layout;
    /**
     * Paging cursor: empty means the next reply replaces the list, and otherwise it is the talkId
     * of the last row. It stays null until firstList first runs.
     */
    private String offetId;

    @Override
    public int layoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void scrollTop() {
        lv_list.setSelection(0);
        // Keeps the spinner visible up to 200 px below the top while the first page reloads.
        myRefreshListView.setProgressViewOffset(false, 0, 200);
        myRefreshListView.setRefreshing(true);
        firstList();
    }

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) mView.findViewById(R.id.lv_list);
        lv_list.setLayoutAnimation(getAnimationController());
        communityAdapter = new CommunityAdapter(getActivity(), 0, communityListInfos);
        lv_list.setAdapter(communityAdapter);
        lv_list.setDivider(null);
        myRefreshListView = ((RefreshLayout) mView.findViewById(R.id.swipe_layout));
        loading_layout = (LoadingLayout) mView.findViewById(R.id.loading_layout);
        // Starts in loading state 1; replies move it to 2 when there are no rows and to 3
        // otherwise.
        loading_layout.setLoading(1);
        loading_layout.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstList();
            }
        });
    }

    protected LayoutAnimationController getAnimationController() {
        // Rows fade from alpha 0 to 1 while sliding down one row height into place, each over 300
        // ms.
        int duration = 300;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // Each row starts 150 ms after the one above it, which is half of 300 ms, in top-to-bottom
        // order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();
        // Read before the cache key and the first request, since both depend on it.
        tabId = getArguments().getString("activityType");

        // Each tab keeps its own saved rows, keyed by the tab id.
        communityListInfos = (ArrayList<CommunityListInfo>) Utils.getData("CommunityFragmentChildData_" + tabId);
        // Without saved rows the list starts empty, so a reload before the first answer can clear it.
        if (communityListInfos == null) {
            communityListInfos = new ArrayList<CommunityListInfo>();
        }
        communityAdapter.notifyDataSetChanged(communityListInfos);
        /* 初始化分享 */
        ShareUtils.getInstance().shareInit(getActivity());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("communityData");
        // Unregistered in onDestroy.
        getActivity().registerReceiver(mFinishReceiver, mFilter);
        firstList();
    }

    private void firstList() {
        // Resetting the cursor makes the coming reply a first page.
        offetId = "";
        getList(getActivity(), "4", tabId, offetId + "");
    }

    /**
     * page is the cursor the request was sent with, kept final so the callback can compare it with
     * the current offetId.
     */
    public void getList(Activity mContext, String typeId, String tabId, final String page) {
        HttpManager.getInstance().post(new TalkListRequest(mContext, typeId, tabId, page), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int errorNo, ResponseList<? extends Result> rst) {
                // A first page (empty page) always replaces the list. A later page is applied only
                // while page is still the cursor, so a reply overtaken by a reload is dropped.
                if (Utils.isEmpty(page)) {
                    offetId = "";
                } else if (!page.equals(offetId)) {
                    return;
                }
                onHttpListener.onSuccess(errorNo, rst);
            }

            @Override
            public void onFailure(Throwable e, int errorNo, String strMsg) {
                onHttpListener.onFailure(e, errorNo, strMsg);
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes communityListInfos directly, so the list handed to the adapter
                // must be this same current list.
                CommunityDetail1Activity.invoke(getActivity(), communityListInfos.get(position));
            }
        });
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                firstList();
                MobclickAgent.onEvent(UUApp.instance, "A1_slide_up");
            }
        });
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                MobclickAgent.onEvent(UUApp.instance, "A1_slide_down");
                // Sends the current cursor; if a reload resets it before the reply, getList drops
                // that reply.
                getList(getActivity(), "4", tabId, offetId + "");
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

    HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
        @Override
        public void onSuccess(int errorNo, ResponseList<? extends Result> rst) {
            // Stops the spinner first, whatever the result code.
            myRefreshListView.setRefreshing(false);
            super.onSuccess(errorNo, rst);
            if (rst.code == HttpCode.SUCCESS) {
                List<CommunityListInfo> communityListInfos2 = (List<CommunityListInfo>) rst.result;
                // Example: a first page with talkIds 9, 8, 7 replaces the list and sets the cursor
                // to "7"; load-more then sends "7", and its rows are appended.
                if (Utils.isEmpty(offetId)) {
                    communityListInfos = (ArrayList<CommunityListInfo>) communityListInfos2;
                } else {
                    communityListInfos.addAll(communityListInfos2);
                }
                if (communityListInfos.size() == 0) {
                    loading_layout.setLoading(2);
                    // The adapter also gets the empty list, so rows from a previous load are no
                    // longer shown.
                    communityAdapter.notifyDataSetChanged(communityListInfos);
                } else {
                    loading_layout.setLoading(3);
                    communityAdapter.notifyDataSetChanged(communityListInfos);
                    // The cursor moves to the last row only when rows exist; an empty first page
                    // leaves it empty.
                    offetId = communityListInfos.get(communityListInfos.size() - 1).talkId;
                    // Only non-empty lists are saved, under this tab's key.
                    Utils.saveData(communityListInfos, "CommunityFragmentChildData_" + tabId);
                }
            } else {
                // A non-success code leaves the rows, cursor and state unchanged and shows the
                // server message.
                Utils.showToast(rst.message);
            }
        }

        @Override
        public void onFailure(Throwable e, int errorNo, String strMsg) {
            super.onFailure(e, errorNo, strMsg);
            myRefreshListView.setRefreshing(false);
            // Rows already shown stay after a failure; the state only reflects whether any exist.
            if (communityListInfos == null || communityListInfos.size() == 0) {
                loading_layout.setLoading(2);
            } else {
                loading_layout.setLoading(3);
            }
        }
    };

    /**
     * Shows state 1 with an emptied list, sends the first-page request, then scrolls to the top
     * and shows the spinner. Clearing first means a failed reload ends in the empty state 2.
     */
    public void updateData() {
        loading_layout.setLoading(1);
        communityListInfos.clear();
        communityAdapter.notifyDataSetChanged(communityListInfos);
        firstList();
        firstRes();
    }

    public void firstRes() {
        // Skipped while lv_list is null, which it is until initView runs.
        if (lv_list != null) {
            lv_list.smoothScrollToPosition(0);
            myRefreshListView.setRefreshing(true);
        }
    }

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Any "communityData" broadcast reloads this tab from the first page.
            if ("communityData".equals(intent.getAction())) {
                updateData();
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    public void updateItem(CommunityListInfo communityListInfo) {
        if (communityListInfo != null) {
            // Acts only when the clicked position is no greater than the last index: the row there
            // is removed and the new one inserted at the same index. Example: with 5 rows,
            // position 4 is replaced, while position 5 changes nothing.
            if (communityAdapter.clickDetialPosition <= communityListInfos.size() - 1) {
                communityListInfos.remove(communityAdapter.clickDetialPosition);
                communityListInfos.add(communityAdapter.clickDetialPosition, communityListInfo);
                communityAdapter.notifyDataSetChanged(communityListInfos);
            }
        }
    }
}
