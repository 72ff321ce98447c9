package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Call-duration timer; the call screen sets its base, starts it and reads its text.
 */
public class MyChronometer extends Chronometer {
	public MyChronometer(Context context) {
		super(context);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
