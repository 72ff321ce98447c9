package unnamed;

/** Told when a view.BottomScrollView over-scrolls; clampedY says the edge was reached. */
public interface OnScrollToBottomListener {
    void onScrollToBottom(boolean clampedY);
}
