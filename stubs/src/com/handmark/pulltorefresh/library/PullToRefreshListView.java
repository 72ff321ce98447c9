// Stand-in for PullToRefreshListView of the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
// which no served artifact provides as classes. The refreshable view is a real ListView made from the
// layout's attributes. As in the library, the list holds a loading row as its header (so the list's
// own positions start at 1) and one as its footer; each shows the refreshing label while a refresh
// from its end runs. Item listeners set here get the adapter's positions. The last-item listener
// hears when a scroll comes to rest with the list's last item in view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderLoadingView;
    private TextView mFooterLoadingView;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView list = getRefreshableView();
        mHeaderLoadingView = addLoadingRow(context, list, true);
        mFooterLoadingView = addLoadingRow(context, list, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer row may be out of view while the last item is in it.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The layout's id and visibility belong to this view, not to the list inside it.
        list.setId(android.R.id.list);
        list.setVisibility(View.VISIBLE);
        return list;
    }

    /** A hidden, unselectable row holding the refreshing label, added as header or footer. */
    private static TextView addLoadingRow(Context context, ListView list, boolean header) {
        FrameLayout frame = new FrameLayout(context);
        TextView label = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (header) {
            list.addHeaderView(frame, null, false);
        } else {
            list.addFooterView(frame, null, false);
        }
        return label;
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        TextView label = fromStart ? mHeaderLoadingView : mFooterLoadingView;
        label.setText(mRefreshingLabel);
        label.setVisibility(View.VISIBLE);
        ListView list = getRefreshableView();
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
    }

    @Override
    protected void onReset() {
        mHeaderLoadingView.setVisibility(View.GONE);
        mFooterLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (isEmpty(list)) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (isEmpty(list)) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight();
    }

    private static boolean isEmpty(ListView list) {
        return list.getAdapter() == null || list.getAdapter().isEmpty();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** The listener gets the adapter's position: the list's own position less the header rows. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getRefreshableView().getHeaderViewsCount(), id);
            }
        });
    }

    /** The listener gets the adapter's position, as for setOnItemClickListener. */
    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, position - getRefreshableView().getHeaderViewsCount(), id);
            }
        });
    }
}
