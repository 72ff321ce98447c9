package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star bar of the order-rating dialog; the dialog reads getRating().
 */
public class FlexibleRatingBar extends RatingBar {
	public FlexibleRatingBar(Context context) {
		super(context);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
