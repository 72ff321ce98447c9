// Stand-in for JPushInterface of the JPush client SDK (cn.jpush.android.api), which has no served
// artifact. Plain stand-in: there is no push service. The constants carry the SDK's action and
// extra names, so a broadcast of ACTION_MESSAGE_RECEIVED with the message in EXTRA_MESSAGE reaches
// the app's receiver as the push service's own broadcast would.
package cn.jpush.android.api;

public class JPushInterface {

    /** Action of the broadcast that carries a custom (in-app) message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    /** Extra holding the text of a custom message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
}
