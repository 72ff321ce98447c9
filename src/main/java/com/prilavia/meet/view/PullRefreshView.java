/*
 * A frame that keeps a header (child 0, inflated in the constructor) above a content view (child
 * 1), lets the user drag the content down to reveal it, and fires the listener's refresh when
 * released beyond the header height; it also fires load-more when list scrolling settles at the
 * last item. dispatchTouchEvent hands each release to handlePull and refreshHelper.startRebound,
 * and otherwise feeds the GestureDetector, whose onScroll shifts both children through
 * moveContent. moveContent sets the byte state from where the content top lands, and updates the
 * arrow and text. onLayout then places the children using that state and headerOffset.
 */
package com.prilavia.meet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;

import unnamed.PullRefreshHelper;
import unnamed.RefreshListener;

/**
 * 自定义的下拉刷新和底部自动加载更多视图
 */
public class PullRefreshView extends FrameLayout implements
		GestureDetector.OnGestureListener, Animation.AnimationListener, AbsListView.OnScrollListener {

	private GestureDetector gestureDetector = new GestureDetector(this);
	private RefreshListener refreshListener;
	private PullRefreshHelper refreshHelper = new PullRefreshHelper(this);

	/**
	 * Drag phase: moveContent sets 0, 1 and 2 from the content top, handlePull sets 3 or 4, and
	 * startRefresh sets 5.
	 */
	private byte state;
	private View refreshView;
	private View loadingView;
	private View footerView;

	private ListView listView;

	private Animation rotateDownAnimation;
	private Animation rotateUpAnimation;

	private boolean released;
	private boolean touchDisabled;
	private boolean loadingMore;

	/**
	 * Negated distance from the previous scroll callback, so each move applies the prior event's
	 * delta.
	 */
	private int lastScrollY;
	/**
	 * Gap between the content top and the header top; onLayout uses it to keep the header directly
	 * above the content.
	 */
	private int headerOffset;
	private int headerHeight;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initAnimations();
	}

	private void initAnimations() {
		rotateUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setAnimationListener(this);

		rotateDownAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setAnimationListener(this);

		released = false;
	}

	@SuppressLint("InlinedApi")
	private void initHeader() {
		View mRefreshHeader = inflate(getContext(), R.layout.pull_refresh_header, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRefreshHeader, params);

		// An unspecified spec lets the header report its natural height before any layout pass.
		mRefreshHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		// Starting the offset at the full height makes the first layout put the header entirely
		// above the content.
		headerOffset = headerHeight = mRefreshHeader.getMeasuredHeight();
        refreshView = mRefreshHeader.findViewById(R.id.refresh);
		loadingView = mRefreshHeader.findViewById(R.id.loading);
	}

	/**
	 * Once a rotation ends, the matching still image replaces it, so the arrow keeps its new
	 * direction without the animation.
	 */
	public void onAnimationEnd(Animation animation) {
		View refreshHeader = getChildAt(0);
		ImageView indicator = (ImageView) refreshHeader
				.findViewById(R.id.refresh_indicator);
		if (animation == rotateUpAnimation) {
			indicator.setImageResource(R.drawable.pull_arrow_up);
		} else {
			indicator.setImageResource(R.drawable.pull_arrow_down);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
			float v, float v1) {
		return false;
	}

	public void onLongPress(MotionEvent motionEvent) {
	}

	/**
	 * GestureDetector reports distance as previous Y minus current Y, so a positive value means
	 * the finger moved up.
	 */
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
			float v, float distance) {

		View refreshHeader = getChildAt(0);
		View contentView = getChildAt(1);

		if (contentView instanceof AdapterView) {// 只在第一项可见时才做下拉刷新处理
			if (((AdapterView) contentView).getFirstVisiblePosition() != 0) {
				return false;
			} else if (((AdapterView) contentView).getFirstVisiblePosition() == 0) {
				if (((AdapterView) contentView).getChildAt(0) != null) {
					if (((AdapterView) contentView).getChildAt(0).getTop() < 0) {
						return false;
					}
				}
			}
		}

		// Scroll up if refreshing
		if (state == 5
				&& refreshHeader.getTop() > 0 && distance > 0) {
			return false;
		}

		// Ignore scroll up
		if (contentView.getTop() <= 0 && distance > 0) {
			return false;
		}

		// Do nothing if rebounding
		if ((state == 3)
				|| (state == 4)
				|| (state == 6)) {
			return false;
		}

		if (state == 5) {
			return false;
		}

		// While the header is visible the pull is halved, e.g. a delta of 40 moves the content 20.
		int scroll = lastScrollY;

		// Reduce scroll while the header is shown
		if (refreshHeader.getTop() >= 0) {
			scroll = lastScrollY / 2;
		}

		boolean moved = moveContent(scroll, true);

		lastScrollY = (int) -distance;
		return moved;
	}

	/**
	 * With headerHeight 100 and a listener set, a release at 150 sets state 4 and rebounds 50,
	 * keeping the header shown; a release at 80 sets state 3 and rebounds the full 80.
	 */
	private void handlePull(int dis) {
		if (refreshListener != null && dis > headerHeight) {
			state = 4;
			refreshHelper.startRebound(dis - headerHeight);
		} else {
			state = 3;
			refreshHelper.startRebound(dis);
		}
	}

	public void onShowPress(MotionEvent motionEvent) {
	}

	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (touchDisabled) {
				return true;
			}

			// Touches are refused while a rebound is still running.
			if (!refreshHelper.isFinished()) {
				return false;
			}

			View header = getChildAt(0);

			// A release with any header showing starts a rebound. During a refresh, only the part
			// pulled past the header height is rebounded.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& header.getBottom() > 0) {
				if ((state == 5)
						&& (header.getBottom() > headerHeight)) {
					handlePull(header.getBottom() - headerHeight);
					return false;
				} else if (state != 5) {
					handlePull(header.getBottom());
					return false;
				}
			}

			boolean consume = gestureDetector.onTouchEvent(ev);

			// The event goes to the children normally only when the detector ignored it in state 0
			// or 5, or when the header is hidden. Otherwise the children get a cancel, so the list
			// does not scroll while the header is being dragged.
			if ((!consume && (state == 0 || state == 5))
					|| header.getBottom() == 0) {
				return consume || super.dispatchTouchEvent(ev);
			} else {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				return super.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {
			dispatchTouchEvent(ev);
			return true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View refreshHeader = getChildAt(0);
		View contentView = getChildAt(1);
		int top = contentView.getTop();
		// While refreshing, the header is pinned at the top with the content just below it.
		// Otherwise the header sits headerOffset above the content's current top.
		if (state == 5) {
			refreshHeader.layout(l, 0, r, headerHeight);
			contentView.layout(l, headerHeight, r,
					contentView.getMeasuredHeight());
		} else {
			refreshHeader.layout(l, top - headerOffset, r, top);
			contentView.layout(l, top,
					r,
					contentView.getMeasuredHeight()
							+ refreshHeader.getBottom());
		}

		// Any extra children fill the whole frame, above the header and content.
		for (int i = 2; i < getChildCount(); i++) {
			getChildAt(i).layout(l, t, r, b);
		}
	}

	/**
	 * Moves both children by distance, handling three bands of the resulting content top: at or
	 * above zero, up to headerHeight, and beyond it. The returned value is always true.
	 */
	public boolean moveContent(int distance, boolean userDrag) {
		View refreshHeader = getChildAt(0);
		View contentView = getChildAt(1);
		int top = contentView.getTop() + distance;
		if (top <= 0) { // No pulling

			// Clamps so the content stops at the top: with top at 30 and distance -50, the move
			// becomes -30.
			if (top < 0) {
				distance = -contentView.getTop();
			}

			refreshHeader.offsetTopAndBottom(distance);
			contentView.offsetTopAndBottom(distance);
			if (state != 5) {
				state = 0;
			}
		} else if (top <= headerHeight) { // Under keep point
			if (released) {
				updateIndicator(false);
			}

			refreshHeader.offsetTopAndBottom(distance);
			contentView.offsetTopAndBottom(distance);

			if (userDrag && state != 5) {
				state = 1;
			} else if (state == 4) {
				startRefresh();
			}
		} else { // Ready to release
			// During a refresh, moves past the header height are ignored.
			if (state != 5) {
				if (!released) {
					updateIndicator(true);
				}

				refreshHeader.offsetTopAndBottom(distance);
				contentView.offsetTopAndBottom(distance);

				if (userDrag) {
					state = 2;
				}
			}
		}
		// Recomputed after every move so the next layout keeps the header attached.
		headerOffset = contentView.getTop() - refreshHeader.getTop();
		invalidate();
		return true;
	}

	private void startRefresh() {
		if (refreshListener != null) {
			state = 5;
			refreshView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			refreshListener.onRefresh();
		}
	}

	/**
	 * The released flag records which prompt is showing; callers check it so each crossing of the
	 * header height starts just one rotation.
	 */
	private void updateIndicator(boolean ready) {
		ImageView indicator = (ImageView) getChildAt(0).findViewById(
				R.id.refresh_indicator);

		TextView text = (TextView) getChildAt(0).findViewById(R.id.refresh_text);
		indicator.clearAnimation();
		if (ready) {
			released = true;
			text.setText(R.string.release_refresh);
			indicator.startAnimation(rotateUpAnimation);
		} else {
			released = false;
			text.setText(R.string.pull_refresh);
			indicator.startAnimation(rotateDownAnimation);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * The first settle with the last item visible sets loadingMore, shows the footer and calls
	 * onLoadMore; later settles do nothing while the flag stays set.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((listView != null) && (listView.getLastVisiblePosition()>=listView.getCount()-1)) {
			if (!loadingMore) {
				loadingMore = true;
				showFooter();
				refreshListener.onLoadMore();
			}
		}
	}

	public void showFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);
		}
	}
}
