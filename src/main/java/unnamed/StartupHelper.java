package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The start-up work of the application: at start the statistics collected by the last run are
 * handed to the log archive (LogReceiver's action), and the chat service (TaldelorService) logs the
 * logged-in user's chat session in.
 */
public class StartupHelper {
    private static StartupHelper instance;
    private final Context context;

    private StartupHelper(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized StartupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StartupHelper(context);
        }
        return instance;
    }

    public void init() {
        // Nothing to prepare before start yet.
    }

    public void start() {
        Intent intent = new Intent("com.amaker.app.action.MEET_ACTION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        if (UserPrefs.getUserId(context) > 0) {
            context.startService(new Intent("com.prilavia.meet.action_login").setClassName(context, "com.prilavia.meet.chat.TaldelorService"));
        }
    }
}
