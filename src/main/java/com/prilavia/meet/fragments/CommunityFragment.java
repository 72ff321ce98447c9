/*
 * Shows a paged list of community posts for one category, read from the "activityType" argument,
 * backed by a CommunityCache keyed on that category. initView builds the list, adapter and loading
 * layout and must run before initData, which either shows cached rows or requests the first page;
 * initListener then wires row clicks, scroll-driven tab hiding, pull-to-refresh and load-more.
 * Network pages arrive through onHttpListener and are appended to communityListInfos, the list
 * that the adapter, updateItem and onDestroy all share. A "communityData" broadcast, registered in
 * initData and removed in onDestroy, clears the cache and the list and reloads.
 */
package com.prilavia.meet.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.common.CommunityAdapter;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.TalkListRequest;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.CommunityCache;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {
    private CommunityAdapter communityAdapter;
    private ListView lv_list;
    /**
     * Category id sent with every list request and used as the cache key; set in initData,
     * defaulting to 1 when the fragment has no arguments.
     */
    private int cid;
    private CommunityCache cache;
    public RefreshLayout myRefreshListView;
    private LoadingLayout loading_layout;
    /**
     * initData replaces this object with the cached list, so each change is passed to
     * notifyDataSetChanged again rather than relying on the instance given to the adapter's
     * constructor.
     */
    private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();
    private boolean isUp = true;
    /**
     * Position of the last clicked row; -2 until a click, so updateItem does nothing before any
     * row has been opened.
     */
    private int index = -2;

    /**
     * Any "communityData" broadcast triggers a full reload through updateData.
     */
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
     * 替换上次点击位置的条目
     */
    public void updateItem(CommunityListInfo communityListInfo) {

        // Only a position inside 0..size-1 is replaced; e.g. index 4 with 3 rows, after a reload
        // shrank the list, is ignored, as is a null item.
        if (index < 0 || communityListInfo == null || index > communityListInfos.size() - 1) {
            return;
        }

        // Removing and then inserting at the same index swaps the row's content while keeping its
        // place.
        communityListInfos.remove(index);
        communityListInfos.add(index, communityListInfo);
        communityAdapter.notifyDataSetChanged(communityListInfos);
    }

    /**
     * Shared reply handler for every page request made by getList.
     */
    HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
        @Override
        public void onSuccess(int flag, ResponseList<? extends Result> response) {
            // The spinner stops on any reply, whether the code is success or an error.
            myRefreshListView.setRefreshing(false);
            super.onSuccess(flag, response);
            if (response.code == HttpCode.SUCCESS) {
                List<CommunityListInfo> list = (List<CommunityListInfo>) response.result;
                // down_count totals rows received since the last reset; e.g. pages of 20 then 15
                // give 35, the offset sent next when the stored user id is 0.
                down_count += list.size();
                communityListInfos.addAll(list);
                // Loading state 2 is set only when the list is still empty after the reply; an
                // empty page added to existing rows still takes the state 3 branch.
                if (communityListInfos.size() == 0) {
                    loading_layout.setLoading(2);
                } else {
                    loading_layout.setLoading(3);
                    communityAdapter.notifyDataSetChanged(communityListInfos);
                }
            } else {
                Utils.showToast(response.message);
            }
        }

        // On failure, existing rows stay visible, and only an empty list switches to loading state
        // 2.
        public void onFailure(Throwable error, int errorNo, String strMsg) {
            super.onFailure(error, errorNo, strMsg);
            myRefreshListView.setRefreshing(false);
            if (communityListInfos.size() == 0) {
                loading_layout.setLoading(2);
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
        // State 1 stays until initData or a reply changes it; tapping the loading layout requests
        // a page at the current offset.
        loading_layout.setLoading(1);
        loading_layout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDwon();
            }
        });
    }

    /**
     * Builds the row entry animation: each row fades from transparent to opaque and slides down
     * from one row height above its place over 300 ms. The 0.5 delay is a fraction of that
     * duration, so rows start 150 ms apart: row 0 at 0 ms, row 1 at 150 ms, row 3 at 450 ms.
     */
    protected LayoutAnimationController getAnimationController() {
        //动画时间
        int duration = 300;

        // true makes both animations share the set's interpolator.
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
        cid = getArguments() != null ? getArguments().getInt("activityType") : 1;
        cache = new CommunityCache(getActivity(), String.valueOf(cid));
        // This needs initView to have run first, since the branches below use the adapter and the
        // loading layout it creates.
        communityListInfos = cache.getData();
        // Only an empty cache triggers a network request; cached rows are shown as they are.
        if (communityListInfos.size() == 0) {
            uploadDwon();
        } else {
            communityAdapter.notifyDataSetChanged(communityListInfos);
            loading_layout.setLoading(3);
        }

        ShareUtils.getInstance().shareInit(getActivity());
        dm = getResources().getDisplayMetrics();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("communityData");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        getActivity().registerReceiver(mFinishReceiver, iFilter);
    }

    /**
     * Posts a list request for the category from the given offset; every reply goes to
     * onHttpListener, which appends the rows.
     */
    public void getList(Activity activity, String id, String offetId, String up) {
        TalkListRequest talkListRequest = new TalkListRequest(activity, id, offetId, up);
        HttpManager.getInstance().post(talkListRequest, onHttpListener);
    }

    @Override
    public void initListener() {
        super.initListener();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that updateItem can later replace this row.
                index = position;
                CommunityDetail1Activity.invoke(getActivity(), communityListInfos.get(position));
            }

        });

        // Touch scrolling hides the parent's tabs when the top visible row moves down the list and
        // shows them when it moves back up; these calls need the parent fragment to be a
        // CommunityFragmentRecommend, or the cast throws.
        myRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, reaching the last row hides the tabs and being at the
                    // top shows them; if the whole list fits on screen, both checks pass and
                    // showTabs, called second, wins.
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (lv_list.getLastVisiblePosition() == (lv_list.getCount() - 1)) {
                            ((CommunityFragmentRecommend)getParentFragment()).goneTabs();
                        }
                        if (lv_list.getFirstVisiblePosition() == 0) {
                            ((CommunityFragmentRecommend)getParentFragment()).showTabs();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: //触摸后滚动
                        // Only a finger-driven scroll lets onScroll toggle the tabs; a fling or an
                        // idle state clears the flag.
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING: //用户手指离开屏幕后,由于惯性自动滚动
                        scrollFlag = false;
                        break;
                }
            }

            //firstVisibleItem第一个可见的Item的位置，从0开始，totalItemCount为Item总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**
                 * 如果firstVisibleItem>lastVisibleItemPosition && scrollFlag =
                 * true说明上滑动，隐藏下面标签栏 如果firstVisibleItem<lastVisibleItemPosition &&
                 * scrollFlag = true说明下滑动，显示下面标签栏
                 */
                if (scrollFlag) {
                    // Example: with 3 recorded and 5 now on top, the tabs are hidden and 5 is
                    // recorded; an unchanged top row returns without recording anything.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        ((CommunityFragmentRecommend)getParentFragment()).goneTabs();
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        ((CommunityFragmentRecommend)getParentFragment()).showTabs();
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });

        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a one-second delay, the rows the cache returns for arguments 1 and
                        // the shown plus cached row count are inserted at the top of the list.
                        cache.getCommunityData(1, communityListInfos.size() + cache.getCacheSize(), new CommunityCache.OnDataResult() {
                            @Override
                            public void onData(List<CommunityListInfo> list) {

                                // The switch has only a default branch, so every category is
                                // handled the same way.
                                switch (cid) {
                                    default:
                                        communityListInfos.addAll(0, list);
                                        communityAdapter.notifyDataSetChanged(communityListInfos);
                                        myRefreshListView.setRefreshing(false);
                                        break;
                                }
                            }
                        });
                    }
                }, 1000);

            }
        });
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                myRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        uploadDwon();
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Rows are saved to the cache only when the stored user id is non-zero; unregistering
        // needs the registration done in initData.
        if (PreManager.instance(getActivity()).getUserId() != 0) {
            cache.saveData(communityListInfos);
        }
        getActivity().unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }

    /**
     * Offset used when the stored user id is 0; only updateData resets it.
     */
    private int down_count = 0;

    /**
     * Requests the next page with "0" as the fourth argument. When the stored user id is 0 the
     * offset is down_count, otherwise it is the shown row count plus cache.getCacheSize(); e.g. 12
     * shown and 8 cached give offset 20.
     */
    private void uploadDwon() {
        isUp = false;
        if (PreManager.instance(getActivity()).getUserId() == 0) {
            getList(getActivity(), String.valueOf(cid), String.valueOf(down_count), "0");

        } else {
            getList(getActivity(), String.valueOf(cid), String.valueOf(communityListInfos.size() + cache.getCacheSize()), "0");
        }
    }

    /**
     * Full reset: the cache, the list and down_count are cleared before a new page is requested.
     */
    public void updateData() {
        cache.clear();
        loading_layout.setLoading(1);
        communityListInfos.clear();
        communityAdapter.notifyDataSetChanged(communityListInfos);
        down_count = 0;
        uploadDwon();
    }

    /**
     * Works like the pull-to-refresh path: after one second, the cache rows are prepended and the
     * spinner is stopped.
     */
    public void uploadUp() {
        myRefreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                cache.getCommunityData(1, communityListInfos.size() + cache.getCacheSize(), new CommunityCache.OnDataResult() {
                    @Override
                    public void onData(List<CommunityListInfo> list) {
                        communityListInfos.addAll(0, list);
                        isUp = true;
                        communityAdapter.notifyDataSetChanged(communityListInfos);
                        myRefreshListView.setRefreshing(false);
                    }
                });

            }
        }, 1000);
    }

    /**
     * Jumps to the top and shows the spinner; does nothing before initView has set lv_list.
     */
    public void firstRes() {
        if (lv_list != null) {
            lv_list.setSelection(0);
            myRefreshListView.setRefreshing(true);
        }
    }

    private DisplayMetrics dm;


    /**
     * True only while a finger drags the list; onScroll acts only when it is set.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Top visible row recorded at the last tab toggle, compared against in onScroll.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置


}
