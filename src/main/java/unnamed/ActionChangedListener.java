package unnamed;

/**
 * An action-sheet listener under another name (see ActionListener).
 */
public interface ActionChangedListener extends ActionListener {
}
