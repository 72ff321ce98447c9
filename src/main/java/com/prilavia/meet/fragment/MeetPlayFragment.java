/*
 * Shows a pull-to-refresh list of meets whose source depends on activityFlag: 1000 and 3000
 * request meet lists with type "1" or "2", and 2000 requests a paged list. Initial load, pull-down
 * and pull-up all call the same request methods and share one callback, which fills meetList and
 * advances page. Pull-down resets page to 1 and each response with items increments it.
 * clickedPosition records the tapped item so that later updateMeetInfo or removeCurrentItem calls
 * change the same entry.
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
import unnamed.MeetListAdapter;
import unnamed.MeetRequest;
import unnamed.RequestCallback;

public class MeetPlayFragment extends BaseFragment {

	private View rootView;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private MeetListAdapter adapter;
	/**
	 * 取值 1000、2000、3000，决定加载哪一种列表
	 */
	int activityFlag;
	/**
	 * Index into meetList of the last tapped row, already corrected for the one-row position
	 * offset.
	 */
	int clickedPosition;

	List<MeetInfo> meetList = new ArrayList<MeetInfo>();

	/**
	 * Sent as the page size only by requestTypeOne and requestTypeTwo.
	 */
	public int pageSize = 3;
	public int startIndex = 0;
	/**
	 * Next page to request, starting at 1, so a pull-up asks for the page after the last one that
	 * returned items.
	 */
	public int page = 1;
	private AnimationDrawable animationDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments the flag ends as 3000, because the next assignment replaces this one;
		// with arguments but no key, getInt gives 0 and no request branch matches.
		activityFlag = (getArguments() != null) ? getArguments().getInt("activityFlag") : 2000;
		activityFlag = (getArguments() != null) ? getArguments().getInt("activityFlag") : 3000;
		super.onCreate(savedInstanceState);
	}

	public void updateMeetInfo(MeetInfo info) {
		if (info != null) {
			// An empty list is skipped, since clickedPosition would point past its end; the new
			// item is placed at the same index, so the row keeps its place.
			if (meetList.size() != 0) {
				meetList.remove(clickedPosition);
				meetList.add(clickedPosition, info);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.meet_eat_fragment, container, false);
		emptyView = rootView.findViewById(R.id.ll_no_join);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_eat_list);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new MeetListAdapter(this, null);
		listView.setAdapter(adapter);

		// Pull-up requests the next page without resetting page; pull-down goes through refresh,
		// which resets page to 1 first.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (activityFlag == 1000) {
					requestTypeOne();
				} else if (activityFlag == 2000) {
					requestByPage();
				} else if (activityFlag == 3000) {
					requestTypeTwo();
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here are one higher than the meetList index, so one is subtracted
				// before storing and reading.
				clickedPosition = position - 1;
				MeetDetailsActivity.start(getActivity(), meetList.get(position - 1), 0);
			}
		});

		loadData();

		return rootView;
	}

	public void refresh() {
		this.page = 1;
		if (activityFlag == 1000) {
			requestTypeOne();
		} else if (activityFlag == 2000) {
			requestByPage();
		} else if (activityFlag == 3000) {
			requestTypeTwo();
		}
	}

	public void removeCurrentItem() {
		meetList.remove(clickedPosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadData() {
		if (activityFlag == 1000) {
			requestTypeOne();
		} else if (activityFlag == 2000) {
			requestByPage();
		} else if (activityFlag == 3000) {
			requestTypeTwo();
		}

	}

	RequestCallback callback = new RequestCallback() {
		@Override
		public void onSuccess(Response<? extends Result> res) {
			// 需要防止activity已经被销毁
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			// Stops the refresh indicator on every successful callback, even when the response
			// body is not used below.
			pullToRefreshListView.onRefreshComplete();
			if (res != null && res.code == 0 && res.result != null) {
				ResList result = (ResList) res.result;
				// Only flag 2000 shows the empty view for an empty first page; flag 1000 with zero
				// items on page 1 falls through, keeps the old list and shows the no-data toast.
				if (result.items != null && result.items.size() == 0 && page == 1 && activityFlag == 2000) {
					emptyView.setVisibility(View.VISIBLE);
					meetList = new ArrayList<MeetInfo>();
					adapter.notifyDataSetChanged();
					return;
				} else {
					pullToRefreshListView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}

				if (result.items != null && result.items.size() > 0) {
					// Example: page 1 with 3 items replaces the list and page becomes 2; the next
					// pull-up appends up to 3 more and page becomes 3.
					if (page == 1) {
						meetList = result.items;
					} else {
						meetList.addAll(result.items);
					}
					// Only advanced when items arrived, so an empty later page is asked for again
					// on the next pull-up.
					page++;
					adapter.notifyDataSetChanged();
				} else
					CommonUtil.showToast(null, "没有数据啦");
			}
			pullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Throwable error, int code, String reason) {
			// A failure leaves the list and page unchanged, so a later pull retries the same page.
			CommonUtil.showToast(null, "网络不通啦");
			pullToRefreshListView.onRefreshComplete();
		}
	};

	public void requestByPage() {
		MeetRequest.getInstance().requestMeetPage(activity, String.valueOf(page), callback);
	}

	public void requestTypeOne() {
		MeetRequest.getInstance().requestMeets(activity, "", String.valueOf(startIndex), "1", String.valueOf(pageSize), String.valueOf(page),
				callback);
	}

	public void requestTypeTwo() {
		MeetRequest.getInstance().requestMeets(activity, "", String.valueOf(startIndex), "2", String.valueOf(pageSize), String.valueOf(page),
				callback);
	}

	/**
	 * Returns the current field, which the callback replaces on first-page loads, so an older
	 * reference held by a caller can go stale.
	 */
	public static List<MeetInfo> getMeetList(MeetPlayFragment fragment) {
		return fragment.meetList;
	}
}
