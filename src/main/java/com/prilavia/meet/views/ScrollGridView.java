package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid inside a popup or a scrolling page: it takes the height of all its rows instead of
 * scrolling (view.ScrollGridView's measure).
 */
public class ScrollGridView extends com.prilavia.meet.view.ScrollGridView {
	public ScrollGridView(Context context) {
		super(context, null);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
