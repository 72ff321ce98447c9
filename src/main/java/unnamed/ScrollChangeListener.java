package unnamed;

import com.prilavia.meet.view.ViewPagerScrollview;

/** Told of every scroll of a view.ViewPagerScrollview. */
public interface ScrollChangeListener {
    void onScrollChanged(ViewPagerScrollview view, int l, int t, int oldl, int oldt);
}
