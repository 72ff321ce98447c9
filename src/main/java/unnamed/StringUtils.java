package unnamed;

import com.prilavia.meet.utils.Utils;

/**
 * Text checks of the meet screens (the app's Utils.isEmpty).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return Utils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
