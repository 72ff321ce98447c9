/*
 * In onInterceptTouchEvent the view decides whether a vertical drag belongs to it. onTouchEvent
 * then moves every child except the indicator by half the finger distance. A downward drag needs
 * the top listener to report the list at its top. An upward drag needs mHasBottomViewWithoutScroll
 * and no child that can scroll further down, and it only bounces. mDownY and mDragging carry the
 * gesture between the two methods, and both are reset on each ACTION_DOWN.
 */
package com.prilavia.meet.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉加载容器. Wraps the chat list: when the list is at its top (OnListViewTopListener) and the
 * user drags down, the content follows the finger at half speed, and letting go after a pull of
 * at least 50 dp asks OnRefreshAdapterDataListener for older data; the content then springs
 * back.
 */
public class ECPullDownView extends FrameLayout {

	private OnListViewTopListener mOnListViewTopListener;
	private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;

	/** 顶部视图关闭时是否仍可刷新: any downward pull refreshes, not only one past the threshold */
	private boolean mIsCloseTopAllowRefresh;
	/** 到底部时是否可以上拉(只有回弹, 无回调) */
	private boolean mHasBottomViewWithoutScroll;

	private ProgressBar mTopView;
	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownY;
	private boolean mDragging;
	private boolean mPullUp;

	public ECPullDownView(Context context) {
		this(context, null);
	}

	public ECPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp in pixels. At density 2.0 this is 100 px of content offset, which takes 200 px of
		// finger travel because the offset is halved.
		mThreshold = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * true adds the loading indicator shown above the content while it is pulled down.
	 */
	public void setTopViewInitialize(boolean initialize) {
		if (initialize && mTopView == null) {
			mTopView = new ProgressBar(getContext());
			int size = (int) (30 * getResources().getDisplayMetrics().density);
			LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// The indicator is 30 dp square. At density 3 that is 90 px with a 30 px top margin.
			// Index 0 draws it under the content, so it shows as the content slides down.
			params.topMargin = size / 3;
			mTopView.setVisibility(View.GONE);
			addView(mTopView, 0, params);
		}
	}

	public void setIsCloseTopAllowRefersh(boolean allow) {
		mIsCloseTopAllowRefresh = allow;
	}

	public void setHasbottomViewWithoutscroll(boolean has) {
		mHasBottomViewWithoutScroll = has;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		mOnListViewTopListener = listener;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		mOnRefreshAdapterDataListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive dy means the finger moved down. Once mDragging is true, returning it
			// makes this view take the rest of the gesture, and the child receives ACTION_CANCEL.
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mOnListViewTopListener != null
					&& mOnListViewTopListener.getIsListViewToTop()) {
				mDragging = true;
				mPullUp = false;
			} else if (dy < -mTouchSlop && mHasBottomViewWithoutScroll && isContentAtBottom()) {
				mDragging = true;
				mPullUp = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// Claims ACTION_DOWN so later events reach this view when no child consumed the down.
			// All other events are refused while no drag is active.
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		// The offset is measured from the original down point. A 120 px finger drag gives a 60 px
		// offset.
		float offset = (ev.getY() - mDownY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamps the offset so a pull-down never moves content up and a pull-up never moves it
			// down.
			offset = mPullUp ? Math.min(offset, 0) : Math.max(offset, 0);
			setContentOffset(offset);
			if (mTopView != null && !mPullUp) {
				mTopView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Worked case with a 100 px threshold: releasing at 80 px refreshes only when
			// mIsCloseTopAllowRefresh is set, and releasing at 100 px or more always refreshes.
			// ACTION_CANCEL and upward pulls never refresh.
			boolean refresh = !mPullUp && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& (offset >= mThreshold || (mIsCloseTopAllowRefresh && offset > 0));
			// Content is reset to zero offset at once, without animation.
			setContentOffset(0);
			if (mTopView != null) {
				mTopView.setVisibility(View.GONE);
			}
			if (refresh && mOnRefreshAdapterDataListener != null) {
				mOnRefreshAdapterDataListener.refreshData();
			}
			return true;
		default:
			return true;
		}
	}

	private void setContentOffset(float offset) {
		// The indicator is skipped so it stays fixed while the content moves.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mTopView) {
				child.setTranslationY(offset);
			}
		}
	}

	private boolean isContentAtBottom() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// canScrollVertically(1) is true while a child can still scroll toward its end. The
			// content counts as at the bottom only when no child can.
			if (child != mTopView && child.canScrollVertically(1)) {
				return false;
			}
		}
		return true;
	}
}
