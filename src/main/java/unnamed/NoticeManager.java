package unnamed;

import android.content.Context;

/**
 * The message notice switch of the settings: kept on the server for the logged-in user.
 */
public class NoticeManager {

    private static final NoticeManager INSTANCE = new NoticeManager();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void enable(Context context) {
        MeetHttp.getInstance().status(context, "/b/user/notice", null, "enable", "1");
    }

    /** The boolean's meaning is not known from the caller (always false); the switch goes off. */
    public void disable(Context context, boolean unused) {
        MeetHttp.getInstance().status(context, "/b/user/notice", null, "enable", "0");
    }
}
