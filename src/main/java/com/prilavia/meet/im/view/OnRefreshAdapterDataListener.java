package com.prilavia.meet.im.view;

/**
 * Called by ECPullDownView when a pull-down asks for older data.
 */
public interface OnRefreshAdapterDataListener {

	void refreshData();
}
