/*
 * Lists the user's relations held by the host FriendsActivity, with module 6001, 6002 or 6003
 * choosing its myLikeList, likeMeList or relikeList. Pull-down resets page to 1 and pull-up
 * advances it, and both pass that page to the host's requestFriends along with a code tied to the
 * module. Results come back as numbered messages on the public handler, which rebuilds or redraws
 * the adapter, ends the refresh and sets an empty text per module. A tap opens the user's profile
 * and a long press offers a menu that removes the relation locally and on the server; in invite
 * mode neither is wired.
 */
package com.prilavia.meet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import unnamed.ChoiceDialog;
import unnamed.CommonUtil;
import unnamed.FriendAdapter;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.MenuActionListener;
import unnamed.UserPrefs;

/**
 * 好友列表
 */
public class FriendFragment extends BaseFragment implements OnRefreshListener2<ListView>, OnItemClickListener, OnItemLongClickListener {

    private View rootView;
    PullToRefreshListView refreshListView;
    private ListView listView;
    TextView emptyView;
    FriendAdapter adapter;
    private FriendsActivity friendsActivity;
    /**
     * Read from the arguments in onCreate; 6001 when there are no arguments.
     */
    int module;
    /**
     * Page sent to requestFriends. Pull-down sets it to 1 and each pull-up adds 1 before asking,
     * so the first pull-up after a refresh asks for page 2.
     */
    public int page = 1;


    /**
     * Runs on the looper of the thread that built the fragment. The codes form a protocol with the
     * sender; this class itself sends 1002, 1003 and 1006.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1001 shows the refresh indicator and binds a fresh adapter.
                case 1001:
                    if (refreshListView != null) {
                        refreshListView.setRefreshing();
                    }
                    updateAdapter();
                    break;
                // 1002 redraws the bound adapter, or builds one if none exists yet; the long-press
                // delete sends it right after removing the row.
                case 1002:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        updateAdapter();
                    }
                    break;
                // 1003 ends the refresh, shows or hides the empty text by the size of the module's
                // list, then rebinds. A pull-down without network sends it after 3000 ms.
                case 1003:
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    // The selected host list must be non-null here, because size() is called on it
                    // directly. emptyView and friendsActivity must already be set by initView.
                    switch (module) {
                        case 6001:
                            if (friendsActivity.myLikeList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setText("目前你还没有我喜欢的人哦");
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 6002:
                            if (friendsActivity.likeMeList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setText("目前你还没有喜欢我的人哦");
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 6003:
                            if (friendsActivity.relikeList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setText("目前你还没有相互喜欢的人哦");
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    updateAdapter();
                    break;
                // 1004 redraws in place and ends the refresh.
                case 1004:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                    }
                    break;
                // 1005 reports that no more data exists and restricts the list to pull-down until
                // 1006 restores BOTH; each pull-down with network sends 1006 itself.
                case 1005:
                    CommonUtil.showToast(null, "没有更多数据哦");
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_FROM_START);
                    }
                    break;
                case 1006:
                    if (refreshListView != null) {
                        refreshListView.setMode(Mode.BOTH);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because the other steps and the handler rely on the views it finds;
        // initData and loadData are empty here.
        rootView = inflater.inflate(R.layout.friend_fragment_view, container, false);
        initView();
        initData();
        loadData();
        return rootView;
    }

    @Override
    protected void initData() {
    }

    /**
     * Builds a new FriendAdapter over the module's host list and binds it. Skipped when the
     * fragment has no activity or it is finishing, which covers messages that arrive after the
     * screen closes. For a module outside 6001 to 6003, the adapter bound before is set again.
     */
    final void updateAdapter() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            switch (module) {
                case 6001:
                    adapter = new FriendAdapter(this, getActivity(), friendsActivity.myLikeList);
                    break;
                case 6002:
                    adapter = new FriendAdapter(this, getActivity(), friendsActivity.likeMeList);
                    break;
                case 6003:
                    adapter = new FriendAdapter(this, getActivity(), friendsActivity.relikeList);
                    break;
            }
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * Puts the module into the arguments bundle so that onCreate reads it again when Android
     * re-creates the fragment.
     */
    public static FriendFragment newInstance(int module) {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putInt("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; a bundle without the key gives 0 from getInt, which matches
        // no case.
        module = getArguments() != null ? getArguments().getInt("module") : 6001;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The host must be a FriendsActivity. inviteMode is read once here, so a later change does
        // not add or remove the listeners.
        friendsActivity = (FriendsActivity) getActivity();
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.friend_content);
        if (!friendsActivity.inviteMode) {
            refreshListView.setOnItemLongClickListener((OnItemLongClickListener) this);
            refreshListView.setOnItemClickListener((OnItemClickListener) this);
        }
        refreshListView.setMode(Mode.BOTH);
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.list_loading_msg));
        refreshListView.setOnRefreshListener((OnRefreshListener2<ListView>) this);
        listView = refreshListView.getRefreshableView();
        emptyView = (TextView) rootView.findViewById(R.id.friend_nodata);
    }

    /**
     * Passes the user's id to the profile screen as a string made by joining it onto an empty
     * string; the position is used as the list index as it comes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (module) {
            case 6001:
                UserProfileActivity.start(getActivity(), "" + friendsActivity.myLikeList.get(position).id);
                break;
            case 6002:
                UserProfileActivity.start(getActivity(), "" + friendsActivity.likeMeList.get(position).id);
                break;
            case 6003:
                UserProfileActivity.start(getActivity(), "" + friendsActivity.relikeList.get(position).id);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        ChoiceDialog.show(getActivity(), getResources().getStringArray(R.array.chat_delete_menu), new MenuActionListener() {

            @Override
            public void actionChanged(int selIndex) {
                // Network is checked when a menu entry is chosen, not when the menu opens.
                if (!CommonUtil.isNetworkAvailable(getActivity())) {
                    CommonUtil.showToast(getActivity(), getResources().getString(R.string.net_slow_msg));
                } else {
                    // The entry leaves the host list before anything is sent, and 1002 redraws the
                    // list at once; the user is then deleted from the local database and
                    // setFriendState is sent with state 2. The callbacks take no action on success
                    // or error.
                    UserInfo userInfo = null;
                    switch (module) {
                        case 6001:
                            userInfo = friendsActivity.myLikeList.get(position);
                            friendsActivity.myLikeList.remove(position);
                            break;
                        case 6002:
                            userInfo = friendsActivity.likeMeList.get(position);
                            friendsActivity.likeMeList.remove(position);
                            break;
                        case 6003:
                            userInfo = friendsActivity.relikeList.get(position);
                            friendsActivity.relikeList.remove(position);
                            break;
                    }
                    handler.sendEmptyMessage(1002);
                    DBAdapter.instance(getActivity()).delUserInfo(userInfo.id);
                    LoginManager.getInstance().setFriendState(getActivity(), UserPrefs.getInstance(getActivity()).getUserId(), userInfo.id, 2, new HttpCallback2() {

                        @Override
                        public void onSuccess(Response<? extends Result> response) {
                        }

                        @Override
                        public void onSuccess(Object t) {

                        }

                        @Override
                        public void onError(Throwable e, int errorNo, String strMsg) {

                        }
                    });
                }

            }
        });
        return true;
    }

    /**
     * Without network: a toast, then 1003 after 3000 ms to end the spinner. Otherwise page returns
     * to 1, 1006 turns pull-up back on, and the request goes out with code 1003 for 6001, 1002 for
     * 6002 and 1001 for 6003.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            CommonUtil.showToast(getActivity(), R.string.net_slow_msg);
            handler.sendEmptyMessageDelayed(1003, 3000);
        } else {
            page = 1;
            handler.sendEmptyMessage(1006);
            switch (module) {
                case 6001:
                    friendsActivity.requestFriends(1003, page);
                    break;
                case 6002:
                    friendsActivity.requestFriends(1002, page);
                    break;
                case 6003:
                    friendsActivity.requestFriends(1001, page);
                    break;
            }
        }
    }

    /**
     * No network check here. After a pull-down loaded page 1, the first pull-up raises page to 2
     * and requests it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        page++;
        switch (module) {
            case 6001:
                friendsActivity.requestFriends(1003, page);
                break;
            case 6002:
                friendsActivity.requestFriends(1002, page);
                break;
            case 6003:
                friendsActivity.requestFriends(1001, page);
                break;
        }
    }
}
