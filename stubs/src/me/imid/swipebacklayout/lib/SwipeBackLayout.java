// Stand-in for SwipeBackLayout of the SwipeBackLayout library (me.imid.swipebacklayout.lib), which
// no served artifact provides. Here it only keeps the settings BaseActivity makes (edge size and
// tracked edges); it is never attached to the window and does no swipe-to-finish.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Tracks the left edge (a bit flag). */
    public static final int EDGE_LEFT = 1;

    private int mEdgeSize;
    private int mTrackingEdges;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** Width in px of the strip along the tracked edge where a swipe may start. */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /** Which edges (EDGE_* flags) a swipe may start from. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }
}
