package unnamed;

/**
 * A confirm listener under another name (see ConfirmListener).
 */
public interface DialogCallback extends ConfirmListener {
}
