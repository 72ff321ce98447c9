package unnamed;

import android.content.Context;

/**
 * Network checks of the app's background work.
 */
public class NetworkUtil {

    /** Logs are uploaded whenever the device is online. */
    public static boolean isUploadAllowed(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }
}
