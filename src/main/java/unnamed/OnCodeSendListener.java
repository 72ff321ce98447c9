package unnamed;

/**
 * Answer of the dialog that confirms sending an SMS or voice code: onSuccess with the phone when
 * confirmed, onFinish when dismissed without sending.
 */
public interface OnCodeSendListener {
    void onSuccess(String phone);

    void onFailure(int errorNo);

    void onFinish();
}
