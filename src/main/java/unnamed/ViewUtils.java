package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs, toasts and the keyboard of the meet screens, built from framework views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void showToast(Context context, String msg) {
        CommonUtil.showToast(context, msg);
    }

    /** Focuses the field and opens the keyboard on it. */
    public static void showSoftInput(EditText editText) {
        CommonUtil.showSoftInput(editText);
    }

    public static void focusEditText(EditText editText) {
        showSoftInput(editText);
    }

    public static void initEditText(EditText editText) {
        showSoftInput(editText);
    }

    public static void showConfirmDialog(Context context, String msg, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback instanceof ConfirmListener) {
                            ((ConfirmListener) callback).onCancel();
                        }
                    }
                })
                .show();
    }

    /** "Leave without publishing?" */
    public static void showExitDialog(Context context, ConfirmCallback callback) {
        showConfirmDialog(context, "确定放弃发布吗？", callback);
    }

    /** Asks before an SMS (or voice) code is sent to the phone. */
    public static void confirmSendCode(Context context, final String phone, int codeType, boolean voice,
                                       final OnCodeSendListener listener) {
        new AlertDialog.Builder(context)
                .setMessage((voice ? "我们将以语音电话告知验证码到：" : "我们将发送验证码短信到这个号码：") + phone)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(phone);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFinish();
                    }
                })
                .show();
    }

    /** Offers the code by voice call when the SMS does not come. */
    public static void showVoiceDialog(Context context, int type, final SendCodeCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("收不到短信？试试语音验证码")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure();
                    }
                })
                .show();
    }

    /** "Open a paid service?" once the free broadcasts are used up. */
    public static void showServiceDialog(Context context, ConfirmCallback callback) {
        showConfirmDialog(context, "免费广播次数已用完，开通广播服务吗？", callback);
    }

    /** Tells that the points do not pay for another broadcast. */
    public static void showRechargeDialog(Context context, int type) {
        new AlertDialog.Builder(context).setMessage("广播次数已用完，请充值后再试")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
