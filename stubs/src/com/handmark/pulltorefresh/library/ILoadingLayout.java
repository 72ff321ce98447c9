// Stand-in for ILoadingLayout of the Android-PullToRefresh library (com.handmark.pulltorefresh.library),
// which no served artifact provides as classes: the label settings of the loading rows, as handed out
// by PullToRefreshBase.getLoadingLayoutProxy().
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** The text shown in the loading row while a refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);
}
