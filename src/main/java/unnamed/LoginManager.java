package unnamed;

import android.content.Context;

/**
 * The account calls of the API (log-in, registering, captchas, passwords); the same
 * endpoint may stand under several names. The work is MeetHttp's.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Context context, String phone, String password, HttpCallback2 callback) {
        MeetHttp.getInstance().login(context, phone, password, callback);
    }

    /** Registering by phone, first step: the account and its password; registering goes on with register. */
    public void registerPhone(Context context, String phone, String password, HttpCallback2 callback) {
        MeetHttp.getInstance().registerPhone(context, phone, password, callback);
    }

    public void register(Context context, long userId, String phone, String code, String name, String birthday, int gender,
            String source, int captchaType, HttpCallback2 callback) {
        MeetHttp.getInstance().register(context, userId, phone, code, name, birthday, gender, source, captchaType, callback);
    }

    public void requestCaptcha(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    public void requestCode(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    public void sendCode(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    /** A new password, by phone and its reset captcha, or for the logged-in user when both are null. */
    public void resetPassword(Context context, String phone, String code, String password, HttpCallback2 callback) {
        MeetHttp.getInstance().resetPassword(context, phone, code, password, callback);
    }

    /** The user clears a conversation on the server (it comes back with the next message). */
    public void clearChat(Context context, String session, HttpCallback2 callback) {
        MeetHttp.getInstance().list(context, "/b/chat/clear", MeetHttp.params("session", session),
                com.prilavia.meet.model.StatusInfo.class, callback);
    }

    public void deleteChat(Context context, String session, HttpCallback2 callback) {
        clearChat(context, session, callback);
    }

    /** What the other user wrote about meeting people (the chat's guide). */
    public void requestChatGuide(Context context, long userId, HttpCallback2 callback) {
        MeetHttp.getInstance().list(context, "/b/chat/guide", MeetHttp.params("userId", String.valueOf(userId)),
                com.prilavia.meet.model.StatusInfo.class, callback);
    }
}
