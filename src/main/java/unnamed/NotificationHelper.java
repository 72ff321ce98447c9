/*
 * Builds and posts notifications through the platform NotificationManager. Both show methods make
 * an Intent and pass it with an id to notify, which sets up the channel, the texts and a tap
 * action. The notification id is also the PendingIntent request code, so a later notice with the
 * same id replaces the earlier notice and its pending intent.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prilavia.meet.MeetApp;
import com.prilavia.meet.R;
import com.prilavia.meet.activity.ChatActivity;

/**
 * The app's system notifications: a chat message (opens that chat) and a system notice (opens
 * the app). Each user's chat has its own notification, replaced by the next message.
 */
public class NotificationHelper {
    /**
     * Channel id used on API 26 and up; the name users see is the app name.
     */
    private static final String CHANNEL = "meet_chat";
    private static NotificationHelper instance;

    /**
     * Created lazily on the first call; synchronized so two threads cannot each create one.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void showMessageNotification(String ticker, String title, String text, String avatar, long userId) {
        Context context = MeetApp.getInstance();
        Intent intent = new Intent(context, ChatActivity.class).putExtra("target_id", userId).putExtra("user_name", title)
                .putExtra("chat_type", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The user id cast to int is the notification id, so each chat has one slot; a value past
        // int range wraps, e.g. 4294967297 becomes 1.
        notify(context, (int) userId, ticker, title, text, intent);
    }

    public void showSystemNotification(String ticker, String title, String text) {
        Context context = MeetApp.getInstance();
        // Null when the package has no launcher activity; notify then posts without a tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Every system notice uses id 0, so each one replaces the previous system notice.
        notify(context, 0, ticker, title, text, intent);
    }

    void notify(Context context, int id, String ticker, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists keeps its importance, so this can run on
            // every notice.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setTicker(ticker).setContentTitle(title).setContentText(text)
                .setAutoCancel(true);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT puts the newest extras into the existing pending intent for this
            // id; newer platform targets require a mutability flag, here FLAG_IMMUTABLE.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
