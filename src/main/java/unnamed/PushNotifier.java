/*
 * Turns each kind of push into a system notification that opens the matching screen. Every public
 * method picks a fixed negative notification id, a target activity and its extras, and hands them
 * to the private show. show builds a new-task intent and passes it to the inherited notify. Chat,
 * session-less and system kinds instead go on to the inherited message or system notification
 * methods. A single instance is created lazily and shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.MeetApp;
import com.prilavia.meet.activity.ChatRecordActivity;
import com.prilavia.meet.activity.CryptolaliaActivity;
import com.prilavia.meet.activity.MeetDetailsActivity;
import com.prilavia.meet.activity.MyIntegralActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.model.WebViewActivity;

/**
 * The notifications of the pushes (NotificationHelper's, one per kind of push, replaced by the
 * next of its kind): each opens the screen of its push type (NormalPush's codes).
 */
public class PushNotifier extends NotificationHelper {
    private static PushNotifier instance;

    /**
     * Synchronized so that two threads asking at the same time still end up sharing one instance.
     */
    public static synchronized PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * extras alternate key and value. The loop bound skips a key with nothing after it, so ("a",
     * 1, "b") puts only "a".
     */
    private void show(int id, String ticker, String title, String text, Class<?> screen, Object... extras) {
        Context context = MeetApp.getInstance();
        // The application context is used since no activity is at hand, so the new-task flag is
        // set for the screen to open outside an existing task.
        Intent intent = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object value = extras[i + 1];
            // Longs and ints keep their numeric type in the intent. Every other value is cast to
            // String, so only strings or null may be passed in those places.
            if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        notify(context, id, ticker, title, text, intent);
    }

    /** A like, a recommended friend, a user to see (1, 7, 11): that user's profile. */
    public void showUserNotification(String ticker, String title, String text, String avatar, long userId) {
        // The user id travels as a string under "userid", not as a long.
        show(-1, ticker, title, text, OtherActivity.class, "userid", String.valueOf(userId));
    }

    /** A comment or a support (2, 3; 16 with flag 4): the whisper whose id the push carries. */
    public void showUserNotificationWithFlags(String ticker, String title, String text, String avatar, long userId, int id,
            int flag) {
        // The id follows the flag: flag 0 gives -2 and flag 1 gives -3, so each flag has its own
        // notification slot. The flag itself also goes to the screen as an int under "type".
        show(-2 - flag, ticker, title, text, CryptolaliaActivity.class, "fId", String.valueOf(id), "type", flag);
    }

    public void showUrlNotification(String ticker, String title, String text, String url) {
        // All URL pushes share id -4, so a newer one replaces the one shown.
        show(-4, ticker, title, text, WebViewActivity.class, "title", title, "url", url);
    }

    /** A web push (5) whose address is the extra. */
    public void showExtraNotification(String extra, String ticker, String title, String text) {
        show(-5, ticker, title, text, WebViewActivity.class, "title", title, "url", extra);
    }

    /** Today's acquaintance (6): that user's profile. */
    public void showType6Notification(String ticker, String title, String text, String avatar, long userId) {
        show(-6, ticker, title, text, OtherActivity.class, "userid", String.valueOf(userId));
    }

    public void showChatNotification(String ticker, String title, String text, String avatar, long userId) {
        // Chat pushes carry no screen of their own here; they go to the inherited message
        // notification.
        showMessageNotification(ticker, title, text, avatar, userId);
    }

    /** The conversations. */
    public void showSessionNotification(String ticker, String title, String text, String avatar, long userId) {
        show(-9, ticker, title, text, ChatRecordActivity.class);
    }

    /** The points (12). */
    public void showType12Notification(String ticker, String title, String text, String avatar, long userId) {
        show(-12, ticker, title, text, MyIntegralActivity.class);
    }

    public void showMeetNotification(String ticker, String title, String text, long meetId) {
        // The meet id stays a long extra and the flag a fixed int 0.
        show(-14, ticker, title, text, MeetDetailsActivity.class, "meetId", meetId, "flag", 0);
    }

    /**
     * Types 15, 17, 99 and plain text all end in the same inherited system notification.
     */
    public void showType15Notification(String ticker, String title, String text) {
        showSystemNotification(ticker, title, text);
    }

    public void showType17Notification(String ticker, String title, String text) {
        showSystemNotification(ticker, title, text);
    }

    public void showType99Notification(String ticker, String title, String text) {
        showSystemNotification(ticker, title, text);
    }

    public void showTextNotification(String ticker, String title, String text) {
        showSystemNotification(ticker, title, text);
    }
}
