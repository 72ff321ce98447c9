package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.OnResizeListener;

/** A layout that tells its listener when its size changes, as it does when the soft keyboard opens or closes. */
public class ResizeLayout extends RelativeLayout {
    private OnResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0) {
            listener.onResize(w, h, oldw, oldh);
        }
    }
}
