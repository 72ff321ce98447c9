package com.prilavia.meet.views.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container around a refreshable view: a header above it that the user pulls
 * down to refresh, and (with setPullLoadEnabled(true)) a footer below it pulled up to load more.
 * Pulling past the header height and letting go calls OnRefreshListener.onPullDownToRefresh; the
 * header stays until onPullDownRefreshComplete(). Loading more ends with onPullUpRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Only half of the finger's travel moves the header, so a pull feels heavy. */
	private static final float FRICTION = 2f;

	private T refreshableView;
	private final TextView headerHint;
	private final TextView headerTime;
	private final LinearLayout header;
	private final TextView footer;
	private final int headerHeight;
	private final int touchSlop;

	private OnRefreshListener<T> refreshListener;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	/** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = createLabel(context, 15);
		headerTime = createLabel(context, 12);
		headerTime.setVisibility(GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		footer = createLabel(context, 15);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView createLabel(Context context, int sp) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		label.setTextColor(Color.GRAY);
		return label;
	}

	/** Creates the view that is refreshed; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first row at the top, so a pull down refreshes. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its last row at the bottom, so a pull up loads more. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Whether pulling up at the bottom loads more. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** Whether scrolling to the bottom loads more; the subclass watches the scroll. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	protected boolean isLoading() {
		return loading;
	}

	protected boolean isRefreshing() {
		return refreshing;
	}

	/** Shows label under the header hint, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label) {
		headerTime.setText("最后更新: " + label);
		headerTime.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	/**
	 * After delayMillis, opens the header (animated when smooth) and starts a pull-down refresh as
	 * if the user had pulled.
	 */
	public void doPullRefreshing(final boolean smooth, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smooth);
			}
		}, delayMillis);
	}

	/** Closes the header after a pull-down refresh. */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		setHeight(header, 0, true);
	}

	/** Ends a load-more: closes the footer. */
	public void onPullUpRefreshComplete() {
		loading = false;
		setHeight(footer, 0, true);
	}

	private void startRefreshing(boolean smooth) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerHint.setText("正在刷新...");
		setHeight(header, headerHeight, smooth);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Starts a load-more and tells the listener; does nothing while one is running. */
	protected void startLoading() {
		if (loading) {
			return;
		}
		loading = true;
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeight(final View view, int height, boolean smooth) {
		final LayoutParams params = (LayoutParams) view.getLayoutParams();
		Object running = view.getTag();
		if (running instanceof ValueAnimator) {
			((ValueAnimator) running).cancel();
		}
		if (!smooth) {
			params.height = height;
			view.setLayoutParams(params);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		view.setTag(animator);
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(event.getY() - downY);
			break;
		}
		return dragging != 0;
	}

	/** Starts a pull once the finger has moved dy past the touch slop in a direction that pulls. */
	private void checkDrag(float dy) {
		if (dragging != 0) {
			return;
		}
		if (dy > touchSlop && !refreshing && isReadyForPullDown()) {
			dragging = 1;
		} else if (dy < -touchSlop && pullLoadEnabled && !loading && isReadyForPullUp()) {
			dragging = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(event.getY() - downY);
			int distance = (int) ((event.getY() - downY) / FRICTION);
			if (dragging == 1) {
				headerHint.setText(distance >= headerHeight ? "松开后刷新" : "下拉可以刷新");
				setHeight(header, Math.max(distance, 0), false);
			} else if (dragging == -1) {
				footer.setText(-distance >= headerHeight ? "松开后加载" : "上拉可以加载更多");
				setHeight(footer, Math.max(-distance, 0), false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go past the header height refreshes (or loads); short of it the pull is undone.
			if (dragging == 1) {
				if (header.getLayoutParams().height >= headerHeight) {
					startRefreshing(true);
				} else {
					setHeight(header, 0, true);
				}
			} else if (dragging == -1) {
				if (footer.getLayoutParams().height >= headerHeight) {
					footer.setText("正在加载...");
					setHeight(footer, headerHeight, true);
					startLoading();
				} else {
					setHeight(footer, 0, true);
				}
			}
			dragging = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
