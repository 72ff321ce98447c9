/*
 * Builds the app's prompts from AlertDialog, a bare Dialog and ActionDialog sheets, and turns each
 * button or row choice into calls on the listener interface the caller passed. Nothing is
 * returned: every answer comes back later on the main thread through that listener. An AlertDialog
 * here closed with the back key calls none of its button listeners. Toasts and the soft keyboard
 * are handed on to CommonUtil.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;

import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.view.CalendarView;
import com.prilavia.meet.model.Result;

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
        // Another name for showSoftInput.
        showSoftInput(editText);
    }

    public static void initEditText(EditText editText) {
        showSoftInput(editText);
    }

    /**
     * OK always calls onConfirm; Cancel reaches onCancel only when the callback is also a
     * ConfirmListener, and otherwise just closes the dialog.
     */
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
        // The message switches on voice and ends with the phone; OK hands that same phone to
        // onSuccess and Cancel calls onFinish, so onFailure is never called from here.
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
        // OK calls onSuccess with a null argument and Cancel calls onFailure.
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
        // Only informs: the OK button has no listener and just closes the dialog.
        new AlertDialog.Builder(context).setMessage("广播次数已用完，请充值后再试")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** An action sheet whose listener gets the row's index and label. */
    public static void showActionSheet(Context context, final String[] items, final ActionSheetListener listener) {
        // The row's label is looked up in the same items array by index, so for items {"A","B"} a
        // tap on the second row gives the listener 1 and "B".
        ActionDialog.show(context, items, new ActionListener() {
            @Override
            public void actionChanged(int index) {
                listener.onItemSelected(index, items[index]);
            }
        });
    }

    /** Publish an eat meet or a play meet? */
    public static void showIssueDialog(Context context, final IssueListener listener) {
        ActionDialog.show(context, new String[]{"约吃", "约玩"}, new ActionListener() {
            @Override
            public void actionChanged(int index) {
                // Row 0 fires both eat callbacks, in order; every other index fires the two play
                // ones.
                if (index == 0) {
                    listener.onEatSelected();
                    listener.onIssueEat();
                } else {
                    listener.onPlaySelected();
                    listener.onIssuePlay();
                }
            }
        });
    }

    /** The meet's hour, picked on the calendar view; the callback gets it, month from 1, and the time in millis. */
    public static void showDatePicker(final Context context, final DatePickCallback callback) {
        // A bare Dialog without a title bar holds the calendar view, which reports both the
        // confirm and the dismiss through one listener.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CalendarView calendar = new CalendarView(context);
        calendar.setDateListener(new OnDateSelectListener() {
            // onDismiss closes the dialog and reports onCancel, the calendar's own way of backing
            // out.
            @Override
            public void onDismiss() {
                // Dismissing before the callback means the dialog is already closed when the
                // caller reacts.
                dialog.dismiss();
                callback.onCancel();
            }

            @Override
            public void onConfirm(int year, int month, int day, int hour, long timeMillis) {
                dialog.dismiss();
                // Both callback methods get the same values, onDatePicked first.
                callback.onDatePicked(year, month, day, hour, timeMillis);
                callback.onDateSelected(year, month, day, hour, timeMillis);
            }
        });
        dialog.setContentView(calendar);
        dialog.show();
    }

    /** Asks before a code (SMS, or voice) is sent to the phone to bind (captcha type 5). */
    public static void sendCaptcha(final Context context, final String phone, final boolean voice,
                                   final CaptchaCallback callback) {
        // Type 5 is passed both to the confirm dialog and to the send request; nothing goes to the
        // server until the user presses OK.
        confirmSendCode(context, phone, 5, voice, new OnCodeSendListener() {
            @Override
            public void onSuccess(String number) {
                // LoginManager sends the request with the same phone, type and voice flag the
                // dialog showed.
                LoginManager.getInstance().sendCode(context, phone, 5, voice, new HttpCallback2() {
                    @Override
                    public void onSuccess(Response<? extends Result> response) {
                        // A null callback is allowed: the code is still sent, and only the answer
                        // is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Code 0 reports success with the phone; any other code passes
                        // response.ret to onError.
                        if (response.code == 0) {
                            callback.onSuccess(phone);
                        } else {
                            callback.onError(response.ret);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorNo) {
            }

            @Override
            public void onFinish() {
                // Reached only when the confirm dialog's Cancel is pressed; a sent code ends at
                // onSuccess or onError without onFinish.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Titles indexed by showEditDialog's field number; a new field needs its title at the next
     * index here.
     */
    private static final String[] EDIT_TITLES = {"jjcode", "姓名", "公司", "职业", "学校", "个人签名"};

    /** A text field (0 jjcode, 1 name, 2 company, 3 job, 4 school, 5 declaration) edited in a dialog. */
    public static void showEditDialog(Context context, int field, String current, final StringCallback callback) {
        final EditText edit = new EditText(context);
        edit.setId(android.R.id.edit);
        edit.setText(current);
        // Cancel has no listener, so backing out of an edit leaves the caller uninformed.
        new AlertDialog.Builder(context)
                .setTitle(field >= 0 && field < EDIT_TITLES.length ? EDIT_TITLES[field] : null)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so "  Ann " returns "Ann" and spaces alone return
                        // an empty string.
                        callback.onResult(edit.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks for the password: a typed one is confirmed, an empty one counts as a failed try. */
    public static void showPasswordDialog(Context context, final PasswordVerifyCallback callback) {
        final EditText edit = new EditText(context);
        edit.setId(android.R.id.edit);
        // Class text with the password variation hides the typed characters.
        edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle("请输入密码")
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = edit.getText().toString().trim();
                        // Checked after trimming, so a password of only spaces also gives
                        // onFailed(1) and never reaches onConfirm.
                        if (password.isEmpty()) {
                            callback.onFailed(1);
                        } else {
                            callback.onConfirm(password);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is the only path to onCancel; the back key calls nothing.
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** A short text typed in a dialog (a group's name: field 6). */
    public static void showInput(Context context, int field, String current, final InputCallback callback) {
        // Adapts InputCallback to the StringCallback showEditDialog expects, passing the trimmed
        // text on unchanged.
        showEditDialog(context, field, current, new StringCallback() {
            @Override
            public void onResult(String result) {
                callback.onInput(result);
            }
        });
    }

    public static void showInputDialog(Context context, int field, String current, TextInputCallback callback) {
        // TextInputCallback is a StringCallback, so it goes to showEditDialog as it is.
        showEditDialog(context, field, current, callback);
    }

    /** A confirm dialog whose listener gets the dialog with each button. */
    public static void showConfirmDialog(Context context, String msg, final OnDialogButtonListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The DialogInterface given to a button listener is the AlertDialog
                        // itself, a Dialog, so the cast holds and the listener gets the dialog to
                        // use.
                        listener.onConfirm((android.app.Dialog) dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after a button's listener returns, so
                        // neither listener method has to dismiss it.
                        listener.onCancel((android.app.Dialog) dialog);
                    }
                })
                .show();
    }

    /** Publish a talk or a whisper? */
    public static void showPublishDialog(Context context, final PublishTypeListener listener) {
        ActionDialog.show(context, new String[]{"发说说", "发密语"}, new ActionListener() {
            @Override
            public void actionChanged(int index) {
                // Index 0 calls onPublishFeed; every other index calls onPublishNearbyFeed.
                if (index == 0) {
                    listener.onPublishFeed();
                } else {
                    listener.onPublishNearbyFeed();
                }
            }
        });
    }

    /** "Publish the photo to the feed too?" */
    public static void showPublishDialog(Context context, ConfirmListener listener) {
        showConfirmDialog(context, "同时发布到动态吗？", listener);
    }
    /** The first-use tip over the card stack, shown until the user has read it. */
    public static void showCardTip(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("右滑喜欢，左滑跳过；互相喜欢就配对成功了")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button stores the flag; closing with the back key leaves
                        // card_tip_shown false.
                        UserPrefs.getInstance(context).setCardTipShown(true);
                    }
                })
                .show();
    }

    /** "It's a match": my avatar beside the card's, both liked each other. */
    public static void showMatchDialog(Context context, String myAvatar, CardInformation card) {
        android.widget.LinearLayout avatars = new android.widget.LinearLayout(context);
        avatars.setGravity(android.view.Gravity.CENTER);
        // My avatar is added first in the row, and each avatar is a 160 by 160 pixel view centred
        // in the layout.
        for (String url : new String[]{myAvatar, card.avatar}) {
            android.widget.ImageView avatar = new android.widget.ImageView(context);
            ImageLoader.getInstance().displayImage(url, avatar, CommonUtil.getImageOptions(com.prilavia.meet.R.drawable.default_header));
            avatars.addView(avatar, 160, 160);
        }
        // The card's username goes into the message, and the only button just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("配对成功")
                .setMessage("你和" + card.username + "互相喜欢了")
                .setView(avatars)
                .setPositiveButton("继续邂逅", null)
                .show();
    }

    /** The day's swipes are used up: invite friends, or open the service that gives more. */
    public static void showLimitDialog(Context context, final ChoiceCallback callback) {
        // Positive opens the service and negative invites friends, so both buttons are choices
        // rather than a cancel.
        new AlertDialog.Builder(context)
                .setMessage("今天的邂逅次数已用完")
                .setPositiveButton("开通服务", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOpenService();
                    }
                })
                .setNegativeButton("邀请好友", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onInviteFriends();
                    }
                })
                .show();
    }

    /** Too few coins to see the missed people: OK leads to earning more. */
    public static void showCoinShortageDialog(Context context, ConfirmCallback callback) {
        // Only the message differs from showConfirmDialog; what follows OK is left to the
        // callback's onConfirm.
        showConfirmDialog(context, "金币不足，去赚金币吗？", callback);
    }

    /** Seeing the missed people costs 2 coins: OK goes on (and the tip is not shown again). */
    public static void showMissTipDialog(Context context, ConfirmCallback callback) {
        showConfirmDialog(context, "查看错过的人需要消耗2个金币", callback);
    }

    /** A text field of at most maxLength characters, with its hint, under the title. */
    public static void showInputDialog(Context context, String title, String confirm, String hint, String cancel,
                                       int minLines, int maxLength, int maxLines, final InputDialogListener listener) {
        // Each call makes a fresh field, so the dialog starts empty with only the hint.
        final EditText edit = new EditText(context);
        edit.setId(android.R.id.edit);
        edit.setHint(hint);
        // Min and max lines set the box height in rows; setFilters replaces any filters the field
        // had with the single length cap.
        edit.setMinLines(minLines);
        edit.setMaxLines(maxLines);
        // The cap applies while typing and pasting: with maxLength 20, a 25-character paste keeps
        // the first 20.
        edit.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text may be shorter than maxLength but never longer.
                        listener.onConfirm(edit.getText().toString().trim());
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
