package unnamed;

/**
 * The text typed in ViewUtils.showInput.
 */
public interface InputCallback {
    void onInput(String input);
}
