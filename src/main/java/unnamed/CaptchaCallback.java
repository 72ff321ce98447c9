package unnamed;

/**
 * Answer of ViewUtils.sendCaptcha: onSuccess once the code is asked for, onFinish when declined,
 * onError with the server's code when the request fails.
 */
public interface CaptchaCallback {
    void onSuccess(String phone);

    void onFinish();

    void onError(int code);
}
