/*
 * ScrollView that tells a listener about over-scroll, passing whether the vertical position was
 * clamped at an edge.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.OnScrollToBottomListener;

public class BottomScrollView extends ScrollView  {
	
	private OnScrollToBottomListener scrollListener;

	public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
    	super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    	// Over-scroll while scrollY is 0 (at the top) is not reported, so only positions below the
    	// top, such as reaching the bottom, reach the listener.
    	if(scrollY!=0&&scrollListener!=null){
    		scrollListener.onScrollToBottom(clampedY);
    	}
    }
}
