package unnamed;

/**
 * The action picked in the share sheet (ShareDialog): 101 to 108.
 */
public interface ShareActionListener {
    void actionChanged(int action);
}
