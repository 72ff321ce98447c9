package unnamed;

/**
 * Asked by the encounter card before it lets itself be dragged away (the day's swipes may be used up).
 */
public interface SwipeDecisionListener {
    boolean canSwipeLeft();

    boolean canSwipeLeftNow();
}
