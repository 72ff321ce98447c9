package com.prilavia.meet.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content (its children in the layout) and covers it with a loading or a
 * load-failed panel. The content shows until setLoading is first called.
 */
public class LoadingLayout extends FrameLayout {
	/** Spinner: the request is running. */
	private static final int LOADING = 1;
	/** Failed or nothing to show: tap to retry. */
	private static final int ERROR = 2;
	private LinearLayout loadingView;
	private TextView errorView;
	private View.OnClickListener listener;

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		loadingView = new LinearLayout(context);
		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setBackgroundColor(Color.WHITE);
		// Clickable so that touches do not reach the covered content.
		loadingView.setClickable(true);
		loadingView.addView(new ProgressBar(context));
		TextView loadingText = new TextView(context);
		loadingText.setText("加载中...");
		loadingView.addView(loadingText);

		errorView = new TextView(context);
		errorView.setGravity(Gravity.CENTER);
		errorView.setBackgroundColor(Color.WHITE);
		errorView.setText("加载失败，点击重试");
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLoading(LOADING);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setLoading(3);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's children are added after the constructor; the panels go back on top.
		bringChildToFront(loadingView);
		bringChildToFront(errorView);
	}

	/**
	 * Called on a tap of the load-failed panel (after it switches to the spinner), to send the
	 * request again.
	 */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 1 shows the spinner, 2 the load-failed panel, any other value (3) the content.
	 */
	public void setLoading(int state) {
		loadingView.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		errorView.setVisibility(state == ERROR ? View.VISIBLE : View.GONE);
	}
}
