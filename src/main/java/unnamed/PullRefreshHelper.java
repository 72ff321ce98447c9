package unnamed;

import android.widget.Scroller;

import com.prilavia.meet.view.PullRefreshView;

/**
 * Springs a view.PullRefreshView's header back: moves the content up by the given distance, frame
 * by frame, as no user drag (so a rebound that ends within the header starts the refresh).
 */
public class PullRefreshHelper implements Runnable {
    private final PullRefreshView view;
    private final Scroller scroller;
    private int lastY;

    public PullRefreshHelper(PullRefreshView view) {
        this.view = view;
        scroller = new Scroller(view.getContext());
    }

    public void startRebound(int distance) {
        view.removeCallbacks(this);
        lastY = 0;
        scroller.startScroll(0, 0, 0, distance, 300);
        view.post(this);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void run() {
        boolean running = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        view.moveContent(lastY - y, false);
        lastY = y;
        if (running) {
            view.post(this);
        }
    }
}
