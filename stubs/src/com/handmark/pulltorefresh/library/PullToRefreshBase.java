// Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
// which no served artifact provides as classes. A small working pull-to-refresh: a vertical
// LinearLayout holding the refreshable view. Dragging down at the top (modes PULL_FROM_START, BOTH)
// or up at the end (PULL_FROM_END, BOTH) past a threshold, or setRefreshing(), starts a refresh;
// the OnRefreshListener2 hears of it on the main looper, and onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh: from the start (top), from the end (bottom), both, or none. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Pulled distance is divided by this before it is compared with the threshold. */
    private static final float FRICTION = 2.0f;
    /** How far (dp, after friction) a pull must go to start a refresh. */
    private static final int REFRESH_DISTANCE_DP = 48;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mRefreshDistance;

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    protected CharSequence mRefreshingLabel = "Loading…";

    private float mInitialY;
    /** The direction of the pull under way (PULL_FROM_START or PULL_FROM_END), or null. */
    private Mode mPullDirection;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** true when the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** true when the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows that a refresh from the start (true) or the end (false) runs. */
    protected void onRefreshing(boolean fromStart) {
    }

    /** Hides what onRefreshing showed. */
    protected void onReset() {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** false (the default): the refreshable view takes no touches while a refresh runs. */
    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mRefreshingLabel = refreshingLabel;
            }
        };
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as a pull would: from the end in mode PULL_FROM_END, from the start in
     * PULL_FROM_START and BOTH. In DISABLED it only marks the view refreshing.
     */
    public final void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        if (mMode == Mode.PULL_FROM_END) {
            startRefreshing(Mode.PULL_FROM_END);
        } else if (mMode == Mode.DISABLED) {
            mRefreshing = true;
        } else {
            startRefreshing(Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onReset();
        }
    }

    private void startRefreshing(final Mode direction) {
        mRefreshing = true;
        onRefreshing(direction == Mode.PULL_FROM_START);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing || mOnRefreshListener2 == null) {
                    return;
                }
                if (direction == Mode.PULL_FROM_START) {
                    mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    /** The direction a move of dy px starts a pull in, as the mode and the view allow, or null. */
    private Mode pullDirection(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            return Mode.PULL_FROM_START;
        }
        if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                mPullDirection = pullDirection(event.getY() - mInitialY);
                break;
            default:
                mPullDirection = null;
                break;
        }
        return mPullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return !mScrollingWhileRefreshingEnabled;
        }
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child takes the touch (an empty or hidden refreshable view).
                mInitialY = event.getY();
                mPullDirection = null;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (mPullDirection == null) {
                    mPullDirection = pullDirection(dy);
                }
                if (mPullDirection != null) {
                    // The view follows the finger, slowed by the friction, only in the pulled direction.
                    float shift = dy / FRICTION;
                    mRefreshableView.setTranslationY(mPullDirection == Mode.PULL_FROM_START
                            ? Math.max(0f, shift) : Math.min(0f, shift));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Mode direction = mPullDirection;
                float pulled = Math.abs(mRefreshableView.getTranslationY());
                mPullDirection = null;
                mRefreshableView.setTranslationY(0f);
                if (direction != null && pulled >= mRefreshDistance
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing(direction);
                }
                return direction != null;
            default:
                return mPullDirection != null;
        }
    }
}
