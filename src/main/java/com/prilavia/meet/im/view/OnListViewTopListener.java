package com.prilavia.meet.im.view;

/**
 * Asked by ECPullDownView whether the wrapped list is scrolled to its top.
 */
public interface OnListViewTopListener {

	boolean getIsListViewToTop();
}
