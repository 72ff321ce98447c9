package unnamed;

/** Told by view.CustomScrollView when its scrolling stops, and at which edge, if any. */
public interface ScrollStateListener {
    void onScrollStopped();

    void onScrolledToLeft();

    void onScrolledToRight();

    void onScrolledToMiddle();
}
