package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prilavia.meet.view.ViewPagerScrollview;

/**
 * Lets a view.ViewPagerScrollview take a drag only while it is mostly vertical; once a drag turns
 * sideways the view stops intercepting (until the finger is lifted), so a pager inside keeps it.
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ViewPagerScrollview view;

    public ScrollGestureListener(ViewPagerScrollview view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!ViewPagerScrollview.isInterceptEnabled(view)) {
            return false;
        }
        if (Math.abs(distanceY) >= Math.abs(distanceX)) {
            return true;
        }
        ViewPagerScrollview.setInterceptEnabled(view, false);
        return false;
    }
}
