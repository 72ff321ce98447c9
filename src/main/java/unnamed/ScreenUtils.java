/*
 * Reads the display width in pixels from the context's resources.
 */
package unnamed;

import android.content.Context;

/**
 * Screen measures.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
