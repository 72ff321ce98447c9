/*
 * Shows a paged list of meets, fetched through MeetService into meetList and drawn by
 * MeetEatAdapter. activityFlag picks the query: 1000 runs loadMeetList and 2000 runs loadUserMeets
 * for the current user's id. Both pass the current page to the shared listCallback, which replaces
 * meetList on page 1, appends on later pages and advances page only after a non-empty result. So
 * pull-down resets page to 1, and pull-up sends the page already stored. A tap records the index
 * that removeCurrent and replaceCurrent later change.
 */
package com.prilavia.meet.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.MeetDetailsActivity;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.model.net.ResList;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.ListCallback;
import unnamed.MeetEatAdapter;
import unnamed.MeetService;
import unnamed.UserPrefs;

public class MeetEatFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    private MeetEatAdapter adapter;
    PullToRefreshListView refreshListView;
    int activityFlag;
    List<MeetInfo> meetList = new ArrayList<MeetInfo>();
    /**
     * pageSize and offset are sent only by loadMeetList, and nothing in this class changes them.
     */
    public int pageSize = 3;
    public int offset = 0;
    /**
     * The next page to fetch: a success that returns items adds 1 to it.
     */
    public int page = 1;
    private AnimationDrawable animation;
    View emptyView;
    /**
     * meetList index of the last tapped row, read by removeCurrent and replaceCurrent; it is 0
     * until a row is tapped.
     */
    int position ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to 1000 without arguments; any value other than 1000 or 2000 makes every load
        // do nothing.
        activityFlag = getArguments() != null ? getArguments().getInt("activityFlag") : 1000;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.meet_eat_fragment, container, false);
        emptyView = rootView.findViewById(R.id.ll_no_meet);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_eat_list);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        listView = refreshListView.getRefreshableView();
        adapter = new MeetEatAdapter(this, null);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (activityFlag == 1000) {
                    loadMeetList();
                } else if (activityFlag == 2000) {
                    loadUserMeets();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                if (activityFlag == 1000) {
                    loadMeetList();
                } else if (activityFlag == 2000) {
                    loadUserMeets();
                }
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is reduced by one before indexing, so row 1 opens meetList[0]
                // and stores 0.
                MeetEatFragment.this.position = position - 1;
                MeetDetailsActivity.start(getActivity(), meetList.get(position - 1), 0);

            }
        });

        loadData();
        return rootView;
    }

    /**
     * Uses the index stored by the last tap, which must still be within meetList.
     */
    public void removeCurrent() {
        meetList.remove(position);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void loadData() {
        if (activityFlag == 1000) {//首页活动
            loadMeetList();
        } else if (activityFlag == 2000) {//我发起的活动
            loadUserMeets();
        }
    }

    /**
     * 加载我发起的页面
     */
    public void loadUserMeets() {
        MeetService.getInstance().query(activity, String.valueOf(UserPrefs.getInstance(activity).getUserId()), null, null,
                null, String.valueOf(page), listCallback);
    }

    /**
     * 替换列表中的当前项目
     */
    public void replaceCurrent(MeetInfo meetInfo) {
        // Returns without change for a null item or an empty list; otherwise the entry at the
        // stored index is swapped in place, e.g. a tap on row 3 stores 2 and meetList[2] is
        // replaced.
        if (meetInfo == null||meetList.size()==0) {
            return;
        }
        meetList.remove(position);
        meetList.add(position, meetInfo);
        adapter.notifyDataSetChanged();

    }

    ListCallback listCallback = new ListCallback() {
        @Override
        public void onSuccess(Response<? extends Result> resList) {
            // Replies that arrive when the activity is gone or finishing are ignored, views
            // included.
            if (getActivity() != null && !getActivity().isFinishing()) {
                refreshListView.onRefreshComplete();
                if (resList != null && resList.code == 0 && resList.result != null) {
                    ResList resList1 = (ResList) resList.result;
                    // With flag 2000, an empty first page clears the list and shows the empty
                    // view; with flag 1000 an empty page only toasts. Example: page 1 returning
                    // three items makes them the list and sets page to 2, and the next pull-up
                    // fetches page 2 and appends it.
                    if (resList1.items != null && resList1.items.size() == 0 && page == 1 && activityFlag == 2000) {
                        meetList = new ArrayList<MeetInfo>();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        refreshListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        if (resList1.items != null && resList1.items.size() > 0) {
                            if (page == 1) {

                                meetList = resList1.items;
                            } else {
                                meetList.addAll(resList1.items);
                            }
                            page++;
                            adapter.notifyDataSetChanged();
                        } else {
                            CommonUtil.showToast(null, "没有数据啦");
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e, int errorNo, String strMsg) {
            // page is left unchanged, so the next pull asks for the same page again.
            CommonUtil.showToast(null, "网络不通啦");
            refreshListView.onRefreshComplete();
        }
    };

    public void loadMeetList() {

        MeetService.getInstance().query(activity, "", String.valueOf(offset), String.valueOf(0), String.valueOf(pageSize), String.valueOf(page), listCallback);
    }

    /**
     * Returns the list object held at the time of the call; a page-1 load assigns a new list, so a
     * reference taken earlier no longer follows later loads.
     */
    public static List<MeetInfo> getMeetList(MeetEatFragment fragment) {
        return fragment.meetList;
    }
}
