package unnamed;

import android.app.Activity;

/**
 * Screen transitions: a screen that opens fades in, one that closes fades out. The names are the
 * callers' for the two.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** After startActivity: the new screen fades in. */
    public static void applyOpenTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** After finish: the closing screen fades out. */
    public static void afterFinish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void slideIn(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void playEnterAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void animateEnter(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void applyEnterAnim(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void applyEnterTransition(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void overrideAnim(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void applyTransition(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void playExitAnimation(Activity activity) {
        afterFinish(activity);
    }
}
