package unnamed;

/**
 * The row picked in an action sheet (ActionDialog and its other names).
 */
public interface ActionListener {
    void actionChanged(int index);
}
