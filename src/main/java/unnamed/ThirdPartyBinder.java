package unnamed;

import android.app.Activity;
import android.content.Context;

import com.prilavia.meet.db.DBAdapter;

/**
 * Third-party accounts bound to the user. Sina Weibo's sign-in is an outside service that cannot
 * be had here: binding it fails as it does without the Weibo app.
 */
public final class ThirdPartyBinder {
    private ThirdPartyBinder() {
    }

    public static boolean isBound(Context context, long userId, String source) {
        return DBAdapter.instance(context).getThirdBind(userId, source) != null;
    }

    public static void bindSinaWeibo(Activity activity, HttpCallback2 callback) {
        MeetHttp.failure(callback, null, -1, "微博未安装");
    }

    public static void bindQQWeibo(Activity activity, HttpCallback2 callback) {
        MeetHttp.failure(callback, null, -1, "腾讯微博未安装");
    }

    public static void bindRenren(Activity activity, HttpCallback2 callback) {
        MeetHttp.failure(callback, null, -1, "人人网未安装");
    }
}
