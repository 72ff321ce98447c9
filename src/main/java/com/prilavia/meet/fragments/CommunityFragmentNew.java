/*
 * Shows a paged community list that first paints the rows saved by the last non-empty load and
 * then fetches pages from the server with TalkListRequest, using type "1" and no tab. Pages are
 * chained by the offetId cursor: it is empty for a first page, which replaces the list, and
 * otherwise holds the talkId of the last row, whose page is appended. Pull-to-refresh, the retry
 * click on the loading view, scrollTop and a "communityData" broadcast all restart from the first
 * page, while load-more asks for the page after the cursor. Every reply passes getList's staleness
 * check before the shared onHttpListener updates the rows, loading state, cursor and saved copy.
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

public class CommunityFragmentNew extends BaseFragment {
    /**
     * Swipe container that raises the pull-to-refresh and load-more callbacks set in initListener;
     * onHttpListener stops its spinner on every reply.
     */
    public RefreshLayout myRefreshListView;
    private ListView lv_list;
    /**
     * onHttpListener can replace this reference with the list from a reply, so each change passes
     * the current list to the adapter through notifyDataSetChanged(list).
     */
    private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();
    private CommunityAdapter communityAdapter;
    private LoadingLayout loading_layout;
    /**
     * Paging cursor: empty means the next reply is a first page; otherwise it holds the talkId of
     * the last row shown. It stays null until firstList first runs.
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

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) mView.findViewById(R.id.lv_list);
        // Rows enter with the staggered fade and slide built by getAnimationController.
        lv_list.setLayoutAnimation(getAnimationController());
        communityAdapter = new CommunityAdapter(getActivity(), 0, communityListInfos);
        lv_list.setAdapter(communityAdapter);
        lv_list.setDivider(null);
        myRefreshListView = ((RefreshLayout) mView.findViewById(R.id.swipe_layout));
        loading_layout = (LoadingLayout) mView.findViewById(R.id.loading_layout);
        // Starts in loading state 1, which updateData also sets; replies move it to 2 when there
        // are no rows and to 3 otherwise.
        loading_layout.setLoading(1);
        loading_layout.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the loading view retries from the first page.
                firstList();
            }
        });
    }

    /**
     * Each row fades from alpha 0 to 1 while sliding down from one row height above into place,
     * both over 300 ms; the shared set plays the two together.
     */
    protected LayoutAnimationController getAnimationController() {
        int duration = 300;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // A delay of 0.5 means each row starts half a duration after the one above it: with 300
        // ms, row 0 starts at 0 ms, row 1 at 150 ms and row 2 at 300 ms, top to bottom.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();

        // Rows saved under this key by the last non-empty load are shown at once, before any
        // network reply.
        communityListInfos = (ArrayList<CommunityListInfo>) Utils.getData("CommunityFragmentNewData");
        // Without saved rows the list starts empty, so a reload before the first answer can clear it.
        if (communityListInfos == null) {
            communityListInfos = new ArrayList<CommunityListInfo>();
        }
        communityAdapter.notifyDataSetChanged(communityListInfos);
        /* 初始化分享 */
        ShareUtils.getInstance().shareInit(getActivity());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("communityData");
        // The receiver registered here is unregistered in onDestroy.
        getActivity().registerReceiver(mFinishReceiver, mFilter);
        firstList();
    }

    private void firstList() {
        // An empty cursor makes the reply a first page, which replaces the list instead of
        // appending.
        offetId = "";
        getList(getActivity(), "1", "", offetId);
    }

    public void scrollTop() {
        lv_list.setSelection(0);
        // Keeps the spinner visible up to 200 px below the top while the first page reloads.
        myRefreshListView.setProgressViewOffset(false, 0, 200);
        myRefreshListView.setRefreshing(true);
        firstList();
    }

    /**
     * The cursor is captured as a final parameter so the callback can compare the cursor the
     * request was sent with against the current one.
     */
    public void getList(Activity mContext, String typeId, String tabId, final String offetId) {
        HttpManager.getInstance().post(new TalkListRequest(mContext, typeId, tabId, offetId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int errorNo, ResponseList<? extends Result> rst) {
                // A first page (empty cursor) always replaces the list. A later page is applied
                // only while its cursor is still current, so a reply overtaken by a reload is dropped.
                if (Utils.isEmpty(offetId)) {
                    CommunityFragmentNew.this.offetId = "";
                } else if (!offetId.equals(CommunityFragmentNew.this.offetId)) {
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

    public void updateItem(CommunityListInfo communityListInfo) {
        if (communityListInfo != null) {
            // Acts only when the clicked position is no greater than the last index; the row there
            // is removed and the new one inserted at the same index, so the size is unchanged.
            // Example: with 5 rows, position 2 is replaced, while position 5 leaves the list as it
            // is.
            if (communityAdapter.clickDetialPosition <= communityListInfos.size() - 1) {
                communityListInfos.remove(communityAdapter.clickDetialPosition);
                communityListInfos.add(communityAdapter.clickDetialPosition, communityListInfo);
                communityAdapter.notifyDataSetChanged(communityListInfos);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(UUApp.instance, "A1_slide_up");
                firstList();
            }
        });
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Sends the current cursor, so the reply holds the rows after the last one shown;
                // getList drops it if a reload resets the cursor first.
                getList(getActivity(), "1", "", offetId);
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

    HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
        @Override
        public void onSuccess(int errorNo, ResponseList<? extends Result> rst) {
            // Stops the spinner first, whatever the result code.
            myRefreshListView.setRefreshing(false);
            super.onSuccess(errorNo, rst);
            if (rst.code == HttpCode.SUCCESS) {
                List<CommunityListInfo> communityListInfos2 = (List<CommunityListInfo>) rst.result;
                // Example: a first page with talkIds 9, 8, 7 replaces the list and leaves the
                // cursor at "7"; load-more then sends "7", and its rows are appended after row 7.
                if (Utils.isEmpty(offetId)) {
                    communityListInfos = (ArrayList<CommunityListInfo>) communityListInfos2;
                } else {
                    communityListInfos.addAll(communityListInfos2);
                }
                if (communityListInfos.size() == 0) {
                    loading_layout.setLoading(2);
                } else {
                    loading_layout.setLoading(3);
                    communityAdapter.notifyDataSetChanged(communityListInfos);
                    // The cursor moves to the last row only when rows exist, so an empty first
                    // page leaves it empty.
                    offetId = communityListInfos.get(communityListInfos.size() - 1).talkId;
                    // Only a non-empty list is saved, so the copy shown at the next start keeps
                    // the last rows that were received.
                    Utils.saveData(communityListInfos, "CommunityFragmentNewData");
                }
            } else {
                // A non-success code leaves the rows, cursor and loading state as they were and
                // shows the server message.
                Utils.showToast(rst.message);
            }
        }

        @Override
        public void onFailure(Throwable e, int errorNo, String strMsg) {
            super.onFailure(e, errorNo, strMsg);
            myRefreshListView.setRefreshing(false);
            // On failure the rows already shown stay; the state only reflects whether any exist.
            if (communityListInfos == null || communityListInfos.size() == 0) {
                loading_layout.setLoading(2);
            } else {
                loading_layout.setLoading(3);
            }
        }
    };

    public void updateData() {
        // Spinner first, then state 1 and an emptied list, then the first-page request; any
        // RuntimeException from these steps is caught and ignored, stopping the reload where it
        // was thrown.
        try {
            firstRes();
            loading_layout.setLoading(1);
            // Clearing before the request means a failed reload ends in the empty state 2.
            communityListInfos.clear();
            communityAdapter.notifyDataSetChanged(communityListInfos);
            firstList();
        } catch (RuntimeException e) {
        }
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
            // Any "communityData" broadcast empties the list and reloads it from the first page.
            if ("communityData".equals(intent.getAction())) {
                updateData();
            }
        }
    };

    @Override
    public void onClick(View v) {
    }
}
