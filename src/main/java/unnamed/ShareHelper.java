/*
 * Forwards the detail screen's share calls to the shared ShareManager instance and keeps no state
 * of its own.
 */
package unnamed;

import android.app.Activity;

/**
 * The share calls under the names the detail screen uses (done by ShareManager).
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The channel number picks the platform as ShareManager.share reads it. callback may be null.
     */
    public void share(int channel, Activity activity, String text, String thumbUrl, String url, ShareCallback callback) {
        ShareManager.getInstance().share(channel, activity, text, thumbUrl, url, callback);
    }

    public void shareWeChat(Activity activity, boolean timeline, String title, String url, String thumbUrl) {
        ShareManager.getInstance().shareToWeixin(activity, timeline, title, url, thumbUrl);
    }
}
