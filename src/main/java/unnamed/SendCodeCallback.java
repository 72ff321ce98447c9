package unnamed;

/**
 * Answer of the voice-code dialog: onSuccess when confirmed, onFailure when declined.
 */
public interface SendCodeCallback {
    void onCountdown(int totalSeconds);

    void onFailure();

    void onSuccess(String phone);
}
