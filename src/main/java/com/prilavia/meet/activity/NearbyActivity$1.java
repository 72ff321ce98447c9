/*
 * Drives paging for the nearby list. Pulling down restarts from page one, and pulling up fetches
 * the page after the last one loaded.
 */
package com.prilavia.meet.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class NearbyActivity$1 implements OnRefreshListener2<ListView> {
	final NearbyActivity activity;

	NearbyActivity$1(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the reply callback empty the list before it adds the fresh page.
		activity.pageNo = 1;
		activity.loadCards();
	}
	
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.loadCards();
	}
}
