package unnamed;

/**
 * A confirm dialog's two buttons; cancel does nothing unless overridden.
 */
public interface ConfirmListener extends ConfirmCallback {
    default void onCancel() {
    }
}
