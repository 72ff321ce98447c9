package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;

import com.prilavia.meet.view.ScrollGridView;

/**
 * Photo or option grid inside a scrolling page or a list row: it takes the height of all its
 * rows instead of scrolling (view.ScrollGridView's measure).
 */
public class PhotoGridView extends ScrollGridView {
	public PhotoGridView(Context context) {
		super(context, null);
	}

	public PhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
