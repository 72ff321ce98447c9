package unnamed;

import android.content.Context;

/**
 * ScreenUtils under the name the meet screens use.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
