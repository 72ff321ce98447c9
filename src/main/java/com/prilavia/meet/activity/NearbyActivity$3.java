/*
 * Merges one page of nearby cards into the activity's list when getNearbyCards replies. The
 * refresh animation and the loading indicator are ended on both success and failure.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import java.util.ArrayList;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;

class NearbyActivity$3 implements HttpCallback2 {
	final NearbyActivity activity;

	NearbyActivity$3(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	public void onSuccess(Response<? extends Result> result) {
    
		// A page-one reply replaces the list: it is emptied and the adapter notified before any
		// new cards are added.
		if (activity.pageNo == 1) {
			NearbyActivity.getCardList(activity).clear();
			activity.adapter.notifyDataSetChanged();
		} 	
		ArrayList<? extends Result> cards = result.result;
		if (cards != null && cards.size() > 0) {
			NearbyActivity.getCardList(activity).addAll(cards);
			// pageNo advances only when a page returns cards, so after an empty page the next
			// pull-up asks for that same page again. For example, after pages 1 and 2 load, pageNo
			// is 3.
			activity.pageNo++;
			activity.adapter.notifyDataSetChanged();	
		}
		
		activity.pullListView.onRefreshComplete();
		CommonUtil.dismissLoading();
	}
	
	@Override
	public void onFailure(Throwable error, int errorNo, String strMsg) {
		
		activity.pullListView.onRefreshComplete();
		CommonUtil.dismissLoading();
	}

	@Override
	public void onStart(Object object) {
		
		
	}
}
