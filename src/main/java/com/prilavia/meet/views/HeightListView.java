package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that reports how far it has scrolled, in pixels from the top of its first row, through
 * getScaleY(). The profile page reads that value to fade its title bar in once the header has
 * scrolled 500px up.
 */
public class HeightListView extends ListView {
	/** Heights of rows seen so far, by adapter position, for the rows now scrolled off. */
	private final SparseIntArray rowHeights = new SparseIntArray();

	public HeightListView(Context context) {
		super(context);
	}

	public HeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public float getScaleY() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		int firstPosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			rowHeights.put(firstPosition + i, getChildAt(i).getHeight());
		}
		int height = getPaddingTop() - first.getTop();
		for (int p = 0; p < firstPosition; p++) {
			// A row never laid out (after a jump) counts as high as the first visible one.
			height += rowHeights.get(p, first.getHeight());
		}
		return height;
	}
}
