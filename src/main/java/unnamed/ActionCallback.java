package unnamed;

/**
 * A confirm callback under another name (see ConfirmCallback).
 */
public interface ActionCallback extends ConfirmCallback {
}
