package unnamed;

import com.prilavia.meet.common.AppConstants;

/**
 * Folders of the app's files on the storage card.
 */
public final class PathUtils {
    /** Root of the file log; LogConfig makes its folders under it. */
    public static final String LOG_ROOT_PATH = AppConstants.APP_DIR_ROOT + "log/";

    private PathUtils() {
    }
}
