/*
 * Shows a paged list of community entries in a ListView, first filled from a locally saved copy
 * and then reloaded from the server. firstList clears the cursor offetId and asks for the first
 * page, while load-more asks for the page after offetId. getList drops stale replies before
 * handing them to onHttpListener. onHttpListener either replaces or appends rows, moves offetId to
 * the last row's talkId and saves the list. initData uses the adapter built in initView and
 * registers a "communityData" receiver that clears and reloads the list; onDestroy unregisters
 * that receiver.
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

public class CommunityFragmentVideo extends BaseFragment {
	private ListView lv_list;
	/**
	 * The rows shown by the adapter. A first-page reply replaces this reference with the server's
	 * list, so the list is passed to the adapter again after each change.
	 */
	private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();
	private CommunityAdapter communityAdapter;
	/**
	 * Paging cursor: empty means the next request is for the first page, otherwise it holds the
	 * talkId of the last loaded row.
	 */
	private String offetId;
	public RefreshLayout myRefreshListView;
	private LoadingLayout loading_layout;

	@Override
	public int layoutId() {
		return R.layout.fragment_community;
	}

	@Override
	public void onClick(View v) {

	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		super.initView();
		lv_list = (ListView) mView.findViewById(R.id.lv_list);
		// Rows appear with the fade-and-slide animation built by getAnimationController.
		lv_list.setLayoutAnimation(getAnimationController());
		communityAdapter = new CommunityAdapter(getActivity(), 0, communityListInfos);
		lv_list.setAdapter(communityAdapter);
		lv_list.setDivider(null);
		myRefreshListView = (RefreshLayout) mView.findViewById(R.id.swipe_layout);
		loading_layout = (LoadingLayout) mView.findViewById(R.id.loading_layout);
		// The loading overlay starts in state 1, and tapping it retries the first page.
		loading_layout.setLoading(1);
		loading_layout.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstList();
			}
		});
	}
	/**
	 * Jumps to the top, shows the refresh spinner within a 0 to 200 px offset, and reloads the
	 * first page.
	 */
	public void scrollTop() {
		lv_list.setSelection(0);
		myRefreshListView.setProgressViewOffset(false, 0, 200);
		myRefreshListView.setRefreshing(true);
		firstList();
	}

	/**
	 * Each row fades in while sliding down from one row height above, over 300 ms. A delay of 0.5
	 * staggers the rows, so each row starts 150 ms (0.5 × 300) after the one before.
	 */
	protected LayoutAnimationController getAnimationController() {
		int duration = 300;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	@Override
	public void initData() {
		super.initData();
		// Restores the rows saved by the last successful reply, so the list shows content before
		// the network answers.
		communityListInfos = (ArrayList<CommunityListInfo>) Utils.getData("CommunityFragmentVideoData");
		// Without saved rows the list starts empty, so a reload before the first answer can clear it.
		if (communityListInfos == null) {
			communityListInfos = new ArrayList<CommunityListInfo>();
		}
		communityAdapter.notifyDataSetChanged(communityListInfos);
		ShareUtils.getInstance().shareInit(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("communityData");
		// Registered here and unregistered in onDestroy; the broadcast triggers updateData.
		getActivity().registerReceiver(mFinishReceiver, filter);
		firstList();
	}

	private void firstList() {
		offetId = "";
		// Resetting offetId first is what makes onHttpListener replace the list rather than append
		// to it.
		getList(getActivity(), "3", "", offetId + "");

	}

	/**
	 * Posts a TalkListRequest and filters the reply by page before passing it to onHttpListener.
	 * Failures pass through unfiltered.
	 */
	public void getList(final Activity mContext, String typeId, String tabId, final String page) {
		
		HttpManager.getInstance().post(new TalkListRequest(mContext, typeId, tabId, page), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> responseList) {
				// A first page (empty page) always replaces the list. A later page is applied only
				// while page is still the cursor, so a reply overtaken by a reload is dropped.
				if (Utils.isEmpty(page)) {
					offetId = "";
				} else if (!page.equals(offetId)) {
					return;
				}
				onHttpListener.onSuccess(code, responseList);
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				onHttpListener.onFailure(error, errorNo, strMsg);
			}
		});
	}

	public void updateItem(CommunityListInfo communityListInfo) {
		if (communityListInfo == null) {
			return;
		}
		// Skips the update when the remembered position lies past the end, as can happen after a
		// reload shrinks the list.
		if (communityAdapter.clickDetialPosition > communityListInfos.size() - 1) {
			return;
		}
		// Remove then add at the same index puts the updated entry in place of the old one and
		// keeps the order.
		communityListInfos.remove(communityAdapter.clickDetialPosition);
		communityListInfos.add(communityAdapter.clickDetialPosition, communityListInfo);
		communityAdapter.notifyDataSetChanged(communityListInfos);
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
				// Load-more sends the current cursor, so the reply is appended after the last row.
				getList(getActivity(), "3", "", offetId + "");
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
		getActivity().unregisterReceiver(mFinishReceiver);

		super.onDestroy();
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("communityData".equals(action)) {
				updateData();
			}
		}
	};

	public void updateData() {
		// Clears the rows and shows the loading state before reloading, so no old rows stay
		// visible while the reload runs.
		loading_layout.setLoading(1);
		communityListInfos.clear();
		communityAdapter.notifyDataSetChanged(communityListInfos);
		firstList();
		firstRes();

	}

	public void firstRes() {
		if (lv_list != null) {
			lv_list.smoothScrollToPosition(0);
			myRefreshListView.setRefreshing(true);
		}
	}

	/**
	 * Shared reply handler for first-page and load-more requests.
	 */
	HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
		@Override
		public void onSuccess(int code, ResponseList<? extends Result> responseList) {
			myRefreshListView.setRefreshing(false);
			super.onSuccess(code, responseList);

			if (responseList.code == HttpCode.SUCCESS) {
				List<CommunityListInfo> communityListInfo = (List<CommunityListInfo>) responseList.result;
				// The cursor decides the mode. With an empty cursor, 10 returned rows replace the
				// list and offetId becomes the 10th row's talkId. The next load sends that id, and
				// its rows are appended.
				if (Utils.isEmpty(offetId)) {
					communityListInfos = (ArrayList<CommunityListInfo>) communityListInfo;
				} else {
					communityListInfos.addAll(communityListInfo);
				}
				// An empty result sets state 2 and leaves the cursor and saved copy unchanged.
				// Otherwise state 3 is set, the adapter is refreshed, the cursor moves and the
				// list is saved for initData.
				if (communityListInfos.size() == 0) {
					loading_layout.setLoading(2);
				} else {
					loading_layout.setLoading(3);
					communityAdapter.notifyDataSetChanged(communityListInfos);
					offetId = communityListInfos.get(communityListInfos.size() - 1).talkId;
					Utils.saveData(communityListInfos, "CommunityFragmentVideoData");
				}
			} else {
				Utils.showToast(responseList.message);
			}

		}

		@Override
		public void onFailure(Throwable error, int errorNo, String strMsg) {
			super.onFailure(error, errorNo, strMsg);
			myRefreshListView.setRefreshing(false);
			// On failure the overlay depends only on whether rows are already shown, so cached
			// rows stay visible.
			if (communityListInfos == null || communityListInfos.size() == 0) {
				loading_layout.setLoading(2);
			} else {
				loading_layout.setLoading(3);
			}

		}
	};

}
