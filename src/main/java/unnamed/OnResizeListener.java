package unnamed;

/** Told when a ResizeLayout's size changes (the soft keyboard opens or closes). */
public interface OnResizeListener {
    void onResize(int width, int height, int oldWidth, int oldHeight);
}
