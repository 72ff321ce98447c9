/*
 * Horizontal scroll view that, once startScrollCheck is called, polls the scroll position every
 * 100 ms until it stops changing. It then tells the listener that scrolling stopped and whether it
 * rests at the left edge, the right edge or in between.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.ScrollStateListener;

/**
 * <pre>
 * 1.添加一些处理，获取当前滑动状态是否滚动到左边，右边或者中间
 * </pre>
 */

public class CustomScrollView extends HorizontalScrollView
{
    
    ScrollStateListener scrollListener;
    
    /**
     * Scroll position seen at the previous poll.
     */
    int lastScrollX;
    
    int checkDelay = 100;
    
    /**
     * Sum of the child widths, used to detect the right edge. It is measured only while it is 0 or
     * less.
     */
    int contentWidth = 0;
    
    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setScrollListener(ScrollStateListener listener)
    {
        scrollListener = listener;
    }
    
    /**
     * Posts the first check 100 ms after this call.
     */
    public void startScrollCheck()
    {
        lastScrollX = this.getScrollX();
        postDelayed(scrollChecker, checkDelay);
        measureContentWidth();
    }
    
    private void measureContentWidth()
    {
        // If the children are not laid out yet, the sum stays 0 and is measured again on the next
        // call.
        if (contentWidth <= 0)
        {
            for (int i = 0; i < this.getChildCount(); i++)
            {
                contentWidth += this.getChildAt(i).getWidth();
            }
        }
    }
    
    Runnable scrollChecker = new Runnable()
    {
        
        @Override
        public void run()
        {
            int newScrollX = getScrollX();
            // Two equal readings 100 ms apart count as stopped. Otherwise the new position is
            // recorded and polling continues.
            if (lastScrollX - newScrollX == 0)// 停止滑动
            {
                if (scrollListener != null)
                {
                    scrollListener.onScrollStopped();
                    Rect rect = new Rect();
                    getDrawingRect(rect);
                    if (CustomScrollView.this.getScrollX() == 0)// 已经滑到了最左边
                    {
                        scrollListener.onScrolledToLeft();
                    }
                    else if (contentWidth + getPaddingLeft() + getPaddingRight() == rect.right)// 已经滑到了最右边
                    {
                        scrollListener.onScrolledToRight();
                    }
                    else
                    // 已经在中间部分
                    {
                        scrollListener.onScrolledToMiddle();
                    }
                }
            }
            else
            {
                lastScrollX = getScrollX();
                postDelayed(scrollChecker, checkDelay);
            }
        }
    };
    
}
