/*
 * Lists people nearby in a pull-to-refresh list and opens a chat when a row is tapped. onCreate
 * builds the list, its refresh and click listeners and the adapter, then loads page one. Later
 * pages are requested by the refresh listener. The reply callback in the same package changes
 * cardList, pageNo, pullListView and adapter.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.CardInformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import unnamed.NearbyAdapter;

/**
 * 附近的人
 *
 */
public class NearbyActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Collects every card loaded so far across pages. Only the reply callback fills it, and the
	 * item click listener reads it by position.
	 */
	private List<CardInformation> cardList = new ArrayList<>();
	PullToRefreshListView pullListView;
	NearbyAdapter adapter;
	/**
	 * The next page to request, starting at 1. Pull-down resets it and a non-empty reply advances
	 * it.
	 */
	int pageNo = 1;

	/**
	 * Returns the live list, not a copy, and raw-typed, so callers cast each element.
	 */
	public static List getCardList(NearbyActivity nearbyActivity) {
		return nearbyActivity.cardList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_activity);
		setTitle(null, true, false, true, true, "附近的人", null, null);
		initView();
		initData();
		linstener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		pullListView.setScrollingWhileRefreshingEnabled(true);
		pullListView.setOnRefreshListener(new NearbyActivity$1(this));
		// BOTH enables pull-down refresh and pull-up loading together.
		pullListView.setMode(Mode.BOTH);
		
		listView = pullListView.getRefreshableView();
		adapter = new NearbyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NearbyActivity$2(this));
	}
	
	@Override
	protected void initData() {
		loadCards();
		
	}

	/**
	 * Sends pageNo as a string. The reply callback decides whether to clear the list, append cards
	 * and advance the page.
	 */
	final void loadCards() {
		ApiManager.getInstance().getNearbyCards(mContext, String.valueOf(pageNo), new NearbyActivity$3(this));
	}
	
	

	@Override
	protected void linstener() {
		super.linstener();
	}
	
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, NearbyActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		}
	}

}
