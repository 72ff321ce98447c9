/*
 * ScrollView that reports scroll changes to an optional listener and, once parentScrollView is
 * set, shares vertical drags with that outer view. On each move, onTouchEvent checks whether this
 * view can still scroll in the finger's direction. If it can, the parent is asked not to
 * intercept; at the top or bottom edge the parent may intercept and the event is declined.
 * onInterceptTouchEvent records the down position that those comparisons start from.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ScrollChangeListener;
import unnamed.ScrollGestureListener;

public class ViewPagerScrollview extends ScrollView {
	private ScrollChangeListener scrollListener = null;// 滚动条改变事件监听器
	private int offset = 0;
	int touchSlop = 10;
	public ScrollView parentScrollView;
	int lastTouchY;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setScrollListener(ScrollChangeListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	private GestureDetector gestureDetector;
	private boolean interceptEnabled = true;

	public ViewPagerScrollview(Context context, AttributeSet attr) {
		super(context, attr);
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept;
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			interceptEnabled = true;
			// The && short-circuits, so the gesture detector sees the up event only when the
			// superclass would intercept.
			intercept = super.onInterceptTouchEvent(ev)
					&& gestureDetector.onTouchEvent(ev);
		
		} else {
		
			if (parentScrollView == null) {
				intercept = super.onInterceptTouchEvent(ev);
			
			} else {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					lastTouchY = (int) ev.getY();
					// Passing false here stops the parent from intercepting for the rest of the
					// gesture.
					setDisallowIntercept(false);
					intercept = super.onInterceptTouchEvent(ev);
					
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					setDisallowIntercept(true);
					intercept = super.onInterceptTouchEvent(ev);
					
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					
					intercept = super.onInterceptTouchEvent(ev);
				} else {
					intercept = super.onInterceptTouchEvent(ev);
				}
			}

		}

		return intercept;
	}

	/**
	 * The argument is inverted before being passed on: false blocks the parent from intercepting,
	 * true lets it intercept again.
	 */
	private void setDisallowIntercept(boolean disallowIntercept) {
		parentScrollView.requestDisallowInterceptTouchEvent(!disallowIntercept);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onTouchEvent(ev);
		}
		View view = getChildAt(0);
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Largest possible scrollY. For example, content 1500 tall in a 600 view gives 900.
			int childHeight = view.getMeasuredHeight() - getMeasuredHeight();
			int sy = getScrollY();
			int y = (int) ev.getY();
			// 滚动到底端或者顶端释放事件
			if (lastTouchY < y) {// 下
				if (sy > 0) {// 没有到顶端
					setDisallowIntercept(false);
				} else {// 到顶端
					setDisallowIntercept(true);
					return false;
				}
			} else if (lastTouchY > y) {// 上
				if (sy < childHeight) {// 没有到底端
					setDisallowIntercept(false);
				} else {// 到底端
					setDisallowIntercept(true);
					return false;
				}
			}
			// Reached only when this view keeps the move, so an edge hand-off leaves the previous
			// Y in place.
			lastTouchY = y;
		}
		return super.onTouchEvent(ev);
	}

	public static boolean isInterceptEnabled(ViewPagerScrollview view) {
		return view.interceptEnabled;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static boolean setInterceptEnabled(ViewPagerScrollview view, boolean b) {
		return view.interceptEnabled = b;
	}
}
