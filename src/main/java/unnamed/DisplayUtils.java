package unnamed;

import android.app.Activity;

/**
 * ScreenUtils under the name the address book uses.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity);
    }
}
