/*
 * Puts a ListView inside the pull-to-refresh container and tells the base class when the list
 * rests at its top or bottom edge. The container is also the list's scroll listener. When
 * scrolling settles with the last row in view, it attaches a loading footer and calls
 * startLoading, unless a load or refresh is already running. onPullUpRefreshComplete detaches the
 * footer, and footerAdded keeps attach and detach paired.
 */
package com.prilavia.meet.views.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and, with setScrollLoadEnabled(true), load-more when the list
 * is scrolled to its last row: a "loading" row is added under the list and
 * OnRefreshListener.onPullUpToRefresh is called once, until onPullUpRefreshComplete().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private TextView loadingFooter;
	private boolean footerAdded;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (and id) stay on this container, not on the inner list.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// An empty list counts as being at both edges, so pulls work before any rows exist.
		if (list.getChildCount() == 0) {
			return true;
		}
		// A partly scrolled first row fails the test, since its top lies above the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (footerAdded) {
			getRefreshableView().removeFooterView(loadingFooter);
			footerAdded = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle and fling states go on, so the check runs once the finger has let go.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			return;
		}
		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		// The adapter count includes headers and footers. For example, one header plus the loading
		// footer with a count of 2 means no data rows, so no load starts.
		boolean hasRows = adapter != null && adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		if (isScrollLoadEnabled() && !isLoading() && !isRefreshing() && hasRows
				&& list.getLastVisiblePosition() == list.getCount() - 1) {
			showLoadingFooter();
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void showLoadingFooter() {
		if (loadingFooter == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			loadingFooter = new TextView(getContext());
			loadingFooter.setGravity(Gravity.CENTER);
			loadingFooter.setPadding(padding, padding, padding, padding);
			loadingFooter.setTextColor(Color.GRAY);
			loadingFooter.setText("正在加载...");
		}
		if (!footerAdded) {
			// Added as not selectable, so the footer row cannot be chosen as a data row.
			getRefreshableView().addFooterView(loadingFooter, null, false);
			footerAdded = true;
			// Shows the new row at once.
			getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
		}
	}
}
