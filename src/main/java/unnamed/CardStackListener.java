package unnamed;

/**
 * What the encounter card tells the stack under it: how far it is dragged, a swipe out to either
 * side, and a snap-back after which the cards below go back to their places.
 */
public interface CardStackListener {
    void onSwipeProgress(float dx);

    void animateStackForward();

    void onSwipeLeft();

    /** isRight: the like was made on the stack itself, which then shows a match. */
    void onSwipeRight(boolean isRight);
}
