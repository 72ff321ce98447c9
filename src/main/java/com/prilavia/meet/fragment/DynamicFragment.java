/*
 * Shows one feed of posts in a pull-to-refresh list, where module 1, 2 or 3 selects the host
 * DynamicActivity's newsList, hotList or nearbyList and its matching page counter. The fragment
 * keeps no list of its own: pull-down and last-item events change the host's page number and ask
 * the host to loadPage, and loadData later binds whatever list the host holds. Results reach the
 * UI as numbered messages to the public handler, which ends the refresh animation, switches
 * between BOTH and PULL_FROM_START modes, rebuilds or redraws the adapter and shows failure text.
 * A tap records the position on the host before the detail screen opens.
 */
package com.prilavia.meet.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CryptolaliaActivity;
import com.prilavia.meet.activity.DynamicActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import unnamed.CommonUtil;
import unnamed.DynamicAdapter;
import android.widget.AdapterView.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

public class DynamicFragment extends BaseFragment implements OnLastItemVisibleListener, OnRefreshListener2<ListView>, OnItemClickListener {

    private View rootView;
    PullToRefreshListView refreshListView;
    private ListView listView;
    private DynamicActivity dynamicActivity;
    TextView emptyView;
    private String TAG = DynamicFragment.class.getSimpleName();
    DynamicAdapter adapter;
    /**
     * Feed selector read from the arguments in onCreate; a value outside 1 to 3 matches no case in
     * this class, so nothing is bound, requested or opened.
     */
    private int module;
    private String pendingId;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so every
     * case below runs there; the what codes are a protocol with whoever sends them, and the only
     * one sent from this class is 4.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 shows the refresh indicator and rebinds the host list for this module.
                case 1:
                    if (refreshListView != null) {
                        refreshListView.setRefreshing();
                    }
                    loadData();
                    break;
                // Case 2 hides the empty text, ends a running refresh and rebinds.
                case 2:
                    emptyView.setVisibility(View.GONE);
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    loadData();
                    break;
                // Case 3 keeps the current adapter and only redraws it, without rebinding.
                case 3:
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                // Case 4 reports a failed load: the empty text is shown only when the module's
                // list is null or empty, otherwise a toast is used so posts already on screen
                // stay. For example, module 2 with five hot posts gets the toast and keeps its
                // rows. The mode drops to PULL_FROM_START only if a refresh was running.
                case 4:
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_FROM_START);
                    }
                    if (emptyView != null) {
                        switch (module) {
                            case 1:
                                if (dynamicActivity.newsList == null || dynamicActivity.newsList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("最新动态加载失败");
                                } else {
                                    CommonUtil.showToast(null, "最新动态加载失败");
                                }
                                break;
                            case 2:
                                if (dynamicActivity.hotList == null || dynamicActivity.hotList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("热门动态加载失败");
                                } else {
                                    CommonUtil.showToast(null, "热门动态加载失败");
                                }

                                break;
                            case 3:
                                if (dynamicActivity.nearbyList == null || dynamicActivity.nearbyList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("附近动态加载失败");
                                } else {
                                    CommonUtil.showToast(null, "附近动态加载失败");
                                }
                                break;
                        }
                    }
                    break;
                // Cases 5 and 6 only end a running refresh.
                case 5:
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    break;
                case 6:
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    break;
                // Case 7 ends the refresh and changes the empty text, but leaves the empty view's
                // visibility as it is.
                case 7:
                    if (refreshListView != null && refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    if (emptyView != null) {
                        emptyView.setText("没有最新动态");
                    }
                    break;
                // Case 8 rebinds, restricts the list to pull-down and then starts the refresh
                // indicator; nothing happens before the view is built.
                case 8:
                    if (refreshListView != null) {
                        loadData();
                        refreshListView.setMode(Mode.PULL_FROM_START);
                        refreshListView.setRefreshing();
                    }
                    break;
                // Cases 9 to 11 redraw rows in place; 9 and 10 also confirm a like or an unlike
                // with a toast.
                case 9:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    CommonUtil.showToast(activity, R.string.dynamic_like_sucess);
                    break;
                case 10:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    CommonUtil.showToast(activity, R.string.dynamic_concel_like_sucess);
                    break;
                case 11:
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                // Case 12 turns pull-up back on after case 4 or case 8 restricted the list to
                // pull-down.
                case 12:
                    if (refreshListView != null) {
                        refreshListView.setMode(Mode.BOTH);
                    }
                    break;
            }
        }

    };

    /**
     * Puts the module into the arguments bundle, which Android restores with the fragment, so
     * onCreate can read it again after a re-creation.
     */
    public static DynamicFragment newInstance(int module) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putInt("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The default 1 applies only without arguments; a bundle
        // lacking the key gives 0 from getInt, which matches no case.
        module = getArguments() != null ? getArguments().getInt("module") : 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to follow the inflate, because it finds its views in rootView.
        rootView = inflater.inflate(R.layout.dynamic_fragment_view, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a new adapter over the module's host list each time it runs; if that list is still
     * null, the adapter bound before stays. listView and dynamicActivity are used directly, so
     * initView must have run first.
     */
    @Override
    protected void loadData() {
        switch (module) {
            case 1:
                if (dynamicActivity.newsList != null) {
                    adapter = new DynamicAdapter(this, dynamicActivity, dynamicActivity.newsList);
                    listView.setAdapter(adapter);
                }
                break;
            case 2:
                if (dynamicActivity.hotList != null) {
                    adapter = new DynamicAdapter(this, dynamicActivity, dynamicActivity.hotList);
                    listView.setAdapter(adapter);
                }
                break;
            case 3:
                if (dynamicActivity.nearbyList != null) {
                    adapter = new DynamicAdapter(this, dynamicActivity, dynamicActivity.nearbyList);
                    listView.setAdapter(adapter);
                }
                break;
        }
        super.loadData();
    }

    @Override
    protected void initView() {
        // The host must be a DynamicActivity, or this cast throws.
        dynamicActivity = (DynamicActivity) getActivity();
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.friend_content);
        refreshListView.setOnItemClickListener((OnItemClickListener) this);
        refreshListView.setMode(Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.list_loading_msg));
        refreshListView.setOnRefreshListener((OnRefreshListener2<ListView>) this);
        refreshListView.setOnLastItemVisibleListener((OnLastItemVisibleListener) this);
        listView = refreshListView.getRefreshableView();
        // setDividerHeight takes pixels, so the gap does not scale with screen density.
        listView.setDividerHeight(20);
        emptyView = (TextView) rootView.findViewById(R.id.friend_nodata);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetail(position);
    }

    /**
     * Stores the tapped position on the host as both itemPosition and deletePosition, then opens
     * the detail screen for that entry of the module's list with request code 10001. The position
     * is used as the list index as it comes.
     */
    private void openDetail(int position) {
        dynamicActivity.itemPosition = position;
        dynamicActivity.deletePosition = position;
        switch (module) {
            case 1:
                CryptolaliaActivity.start(dynamicActivity, dynamicActivity.newsList.get(dynamicActivity.itemPosition), 10001);
                break;
            case 2:
                CryptolaliaActivity.start(dynamicActivity, dynamicActivity.hotList.get(dynamicActivity.itemPosition), 10001);
                break;
            case 3:
                CryptolaliaActivity.start(dynamicActivity, dynamicActivity.nearbyList.get(dynamicActivity.itemPosition), 10001);
                break;
        }
    }

    // refreshMode 0 restarts from the first page, anything else requests the next page
    private void requestPage(int refreshMode) {
        // The counter lives on the host. With module 1, newsPage 3 and refreshMode 1, newsPage
        // becomes 4 and loadPage(4, 1) runs; refreshMode 0 sets it to 1 first.
        switch (module) {
            case 1:
                if (refreshMode == 0)
                    dynamicActivity.newsPage = 1;
                else
                    dynamicActivity.newsPage++;
                dynamicActivity.loadPage(dynamicActivity.newsPage, 1);
                break;
            case 2:
                if (refreshMode == 0)
                    dynamicActivity.hotPage = 1;
                else
                    dynamicActivity.hotPage++;
                dynamicActivity.loadPage(dynamicActivity.hotPage, 2);
                break;
            case 3:
                if (refreshMode == 0)
                    dynamicActivity.nearbyPage = 1;
                else
                    dynamicActivity.nearbyPage++;
                dynamicActivity.loadPage(dynamicActivity.nearbyPage, 3);
                break;
        }
    }

    /**
     * Without network no request is made: a toast shows, and message 4 arrives 3000 ms later to
     * end the spinner and report the failure. With network the host's loading flag is set and page
     * 1 is requested.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            CommonUtil.showToast(getActivity(), R.string.net_slow_msg);
            handler.sendEmptyMessageDelayed(4, 3000);
        } else {
            dynamicActivity.loading = true;
            requestPage(0);
        }
    }

    /**
     * Only marks the host as loading; the next page itself is requested from onLastItemVisible.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (null != dynamicActivity)
            dynamicActivity.loading = true;
    }

    @Override
    public void onLastItemVisible() {
        // Uses the same isRefreshing() check the handler makes before calling onRefreshComplete(). The next page is requested
        // only while it is false.
        if (refreshListView.isRefreshing()) {
            return;
        }
        requestPage(1);
    }
}
