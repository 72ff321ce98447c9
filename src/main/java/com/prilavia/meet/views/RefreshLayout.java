package com.prilavia.meet.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SwipeRefreshLayout around a list that also loads more at the bottom: when the user scrolls or
 * pulls up at the end of the list, a footer loader is added under it and OnLoadListener.onLoad()
 * is called once. The load ends with setFooterLoading(false) or setRefreshing(false), which every
 * request of the callers ends with. The list is the first AbsListView found inside this layout,
 * directly or in a nested layout; setOnScrollListener listens to its scroll events.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	private AbsListView listView;
	private View footerView;
	private boolean footerAdded;
	private OnLoadListener onLoadListener;
	private AbsListView.OnScrollListener onScrollListener;
	private boolean loading;
	private int touchSlop;
	private float downY;
	private int scrollState = SCROLL_STATE_IDLE;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** Receives the list's scroll events, after this layout has looked at them. */
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * Shows (true) or removes (false) the footer loader under the list; false also ends a running
	 * load, so the next scroll to the bottom loads again.
	 */
	public void setFooterLoading(boolean loading) {
		this.loading = loading;
		findList();
		if (!(listView instanceof ListView)) {
			return;
		}
		ListView list = (ListView) listView;
		if (loading && !footerAdded) {
			if (footerView == null) {
				footerView = createFooter();
			}
			list.addFooterView(footerView, null, false);
			footerAdded = true;
		} else if (!loading && footerAdded) {
			list.removeFooterView(footerView);
			footerAdded = false;
		}
	}

	/** Also ends a running load: callers stop both spinners with setRefreshing(false). */
	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		if (!refreshing && loading) {
			setFooterLoading(false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		findList();
	}

	private void findList() {
		if (listView == null) {
			listView = findList(this);
			if (listView != null) {
				listView.setOnScrollListener(this);
			}
		}
	}

	private static AbsListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView) {
				return (AbsListView) child;
			}
			if (child instanceof ViewGroup) {
				AbsListView found = findList((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list decides whether the pull starts a refresh, even when it sits in a nested layout. */
	@Override
	public boolean canChildScrollUp() {
		if (listView != null && listView.isShown()) {
			return listView.getChildCount() > 0
					&& (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop());
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A pull up at the end of the list loads more even when the list is too short to
			// scroll.
			if (downY - event.getY() > touchSlop) {
				loadIfAtBottom();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll the user started loads; layout passes also report onScroll.
		if (scrollState != SCROLL_STATE_IDLE) {
			loadIfAtBottom();
		}
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void loadIfAtBottom() {
		if (onLoadListener == null || loading || isRefreshing() || listView == null || listView.getCount() == 0
				|| listView.getLastVisiblePosition() != listView.getCount() - 1) {
			return;
		}
		setFooterLoading(true);
		onLoadListener.onLoad();
	}

	private View createFooter() {
		Context context = getContext();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(progressBar);
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(Color.GRAY);
		text.setPadding(padding, 0, 0, 0);
		footer.addView(text);
		return footer;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
