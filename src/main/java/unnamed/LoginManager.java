/*
 * A stateless facade that turns each account, card, friend, chat, profile, feed and photo call
 * into one call on the MeetHttp singleton. MeetHttp posts the params through the shared FinalHttp
 * to the path under the API setting, parses the body with Gson into an envelope and passes it to
 * the callback's slots. Several methods are second names that forward to another method here, so a
 * change to the first one changes both.
 */
package unnamed;

import android.content.Context;

import com.prilavia.meet.model.CardUserConfig;

import com.prilavia.meet.model.UserInforModify;

/**
 * The account calls of the API (log-in, registering, captchas, passwords); the same
 * endpoint may stand under several names. The work is MeetHttp's.
 */
public class LoginManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock, unlike MeetHttp's lazy
     * synchronized one.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Context context, String phone, String password, HttpCallback2 callback) {
        // The path holds "login", so on success MeetHttp saves the returned cookie store and later
        // calls carry that session.
        MeetHttp.getInstance().login(context, phone, password, callback);
    }

    /** Registering by phone, first step: the account and its password; registering goes on with register. */
    public void registerPhone(Context context, String phone, String password, HttpCallback2 callback) {
        // The path holds "register", so a success saves the session cookies just as login does.
        MeetHttp.getInstance().registerPhone(context, phone, password, callback);
    }

    public void register(Context context, long userId, String phone, String code, String name, String birthday, int gender,
            String source, int captchaType, HttpCallback2 callback) {
        // The long and ints go out as decimal strings, e.g. gender 1 as "1", and this path also
        // saves the cookies.
        MeetHttp.getInstance().register(context, userId, phone, code, name, birthday, gender, source, captchaType, callback);
    }

    public void requestCaptcha(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        // The voice flag goes out as "1" or "0"; the path holds neither "login" nor "register", so
        // no cookies are saved.
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    public void requestCode(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        // Same request as requestCaptcha.
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    public void sendCode(Context context, String phone, int type, boolean voice, HttpCallback2 callback) {
        // Same request as requestCaptcha.
        MeetHttp.getInstance().captcha(context, phone, type, voice, callback);
    }

    /** A new password, by phone and its reset captcha, or for the logged-in user when both are null. */
    public void resetPassword(Context context, String phone, String code, String password, HttpCallback2 callback) {
        // Answered with the StatusInfo list envelope; no cookies are saved.
        MeetHttp.getInstance().resetPassword(context, phone, code, password, callback);
    }

    public void getCardList(Context context, String uid, CardUserConfig config, String count, HttpCallback2 callback) {
        // config must not be null because cards reads its fields; the stored latitude and
        // longitude are added, and the answer is the envelope with an "other" block.
        MeetHttp.getInstance().cards(context, uid, config, count, callback);
    }

    public void sendChoice(Context context, String uid, String targetUid, int like, String strategy, HttpCallback2 callback) {
        // The like int goes out as a string, e.g. 1 as "1".
        MeetHttp.getInstance().choice(context, uid, targetUid, like, strategy, callback);
    }

    public void like(Context context, String uid, String targetUid, int like, String strategy, HttpCallback2 callback) {
        // Second name for sendChoice.
        sendChoice(context, uid, targetUid, like, strategy, callback);
    }

    public void setFriendState(Context context, long uid, long target, int state, HttpCallback2 callback) {
        // Both ids and the state go out as decimal strings.
        MeetHttp.getInstance().friendState(context, uid, target, state, callback);
    }

    public void requestRelikeList(Context context, int page, int size, HttpCallback2 callback) {
        // The kind is joined onto the path, here "/b/friend/relike".
        MeetHttp.getInstance().friends(context, "relike", page, size, callback);
    }

    public void requestLikeMeList(Context context, int page, int size, HttpCallback2 callback) {
        MeetHttp.getInstance().friends(context, "likeme", page, size, callback);
    }

    public void requestMyLikeList(Context context, int page, int size, HttpCallback2 callback) {
        MeetHttp.getInstance().friends(context, "mylike", page, size, callback);
    }

    public void loadAccostedPage(Context context, int page, HttpCallback2 callback) {
        // Answered with the envelope that has an "other" block beside the Accoster list.
        MeetHttp.getInstance().accosted(context, page, callback);
    }

    public void reportUser(Context context, String uid, String reason, HttpCallback2 callback) {
        MeetHttp.getInstance().report(context, uid, reason, callback);
    }

    /** The user clears a conversation on the server (it comes back with the next message). */
    public void clearChat(Context context, String session, HttpCallback2 callback) {
        // Goes through the list transport directly because MeetHttp has no named method for this
        // path.
        MeetHttp.getInstance().list(context, "/b/chat/clear", MeetHttp.params("session", session),
                com.prilavia.meet.model.StatusInfo.class, callback);
    }

    public void deleteChat(Context context, String session, HttpCallback2 callback) {
        // Second name for clearChat.
        clearChat(context, session, callback);
    }

    /** What the other user wrote about meeting people (the chat's guide). */
    public void requestChatGuide(Context context, long userId, HttpCallback2 callback) {
        MeetHttp.getInstance().list(context, "/b/chat/guide", MeetHttp.params("userId", String.valueOf(userId)),
                com.prilavia.meet.model.StatusInfo.class, callback);
    }

    /**
     * modifyUser sends only the fields of change whose JSON value is not null and not "-1", so an
     * int left at -1 is not sent.
     */
    public void modifyUserInfo(Context context, UserInforModify change, HttpCallback2 callback) {
        MeetHttp.getInstance().modifyUser(context, change, callback);
    }

    public void submitUserInfo(Context context, UserInforModify change, HttpCallback2 callback) {
        // Second name for modifyUserInfo.
        modifyUserInfo(context, change, callback);
    }

    public void modifyPassword(Context context, String userId, String oldPassword, String password, HttpCallback2 callback) {
        // The trailing strings are read as name, value pairs, so they must stay in that order.
        MeetHttp.getInstance().status(context, "/b/user/modifypwd", callback, "userId", userId, "oldpassword", oldPassword,
                "password", password);
    }

    /** result[0].status "1" when the user has a password, "0" when none is set yet. */
    public void queryPasswordStatus(Context context, ResponseCallback callback) {
        // For a ResponseCallback, answer calls only onSuccess with the raw body and onResponse
        // with the parsed envelope.
        MeetHttp.getInstance().status(context, "/b/user/pwdstatus", callback);
    }

    public void getIntegral(Context context, HttpCallback2 callback) {
        // No params; answered with Integral items.
        MeetHttp.getInstance().integral(context, callback);
    }

    public void loadAvoidSettings(Context context, HttpCallback2 callback) {
        // A null params selects "/b/avoid/get" and sends empty params.
        MeetHttp.getInstance().avoid(context, null, callback);
    }

    public void saveAvoidSettings(Context context, int enable, int minAge, int maxAge, int replyId, int distance,
            HttpCallback2 callback) {
        // Non-null params select "/b/avoid/set"; every int goes out as a decimal string under the
        // server's snake-case names.
        MeetHttp.getInstance().avoid(context, MeetHttp.params("enable", String.valueOf(enable), "age_min",
                String.valueOf(minAge), "age_max", String.valueOf(maxAge), "replyid", String.valueOf(replyId),
                "distance", String.valueOf(distance)), callback);
    }

    /** Tells the server the user added the address book (the contacts authority). */
    public void fetchContacts(Context context, String userId, String token, HttpCallback2 callback) {
        // status posts these pairs and parses a StatusInfo list.
        MeetHttp.getInstance().status(context, "/b/contacts/add", callback, "userId", userId, "token", token);
    }

    public void addComment(Context context, String feedId, String content, String replyUid, HttpCallback2 callback) {
        MeetHttp.getInstance().comment(context, feedId, content, replyUid, callback);
    }

    public void sendComment(Context context, String feedId, String content, String replyUid, HttpCallback2 callback) {
        // Second name for addComment.
        addComment(context, feedId, content, replyUid, callback);
    }

    /** The comments of a feed, a page at a time (source is the feed's, not sent). */
    public void requestComments(Context context, String feedId, int source, int page, int size, HttpCallback2 callback) {
        MeetHttp.getInstance().comments(context, feedId, page, size, callback);
    }

    public void fetchComments(Context context, String feedId, int source, int page, int size, HttpCallback2 callback) {
        // Second name for requestComments.
        requestComments(context, feedId, source, page, size, callback);
    }

    public void requestLaud(Context context, String feedId, int flag, HttpCallback2 callback) {
        MeetHttp.getInstance().laud(context, feedId, flag, callback);
    }

    public void likeFeed(Context context, String feedId, int flag, HttpCallback2 callback) {
        // Second name for requestLaud.
        requestLaud(context, feedId, flag, callback);
    }

    public void fetchLikes(Context context, String feedId, int page, int size, HttpCallback2 callback) {
        // Answered with the envelope that has an "other" block.
        MeetHttp.getInstance().likes(context, feedId, page, size, callback);
    }

    public void uploadPhoto(Context context, java.io.File photo, String text, int x, int y, int width, int height,
            HttpCallback2 callback) {
        // If the file cannot be opened, the callback gets a failure with code 0 and nothing is
        // posted; the crop ints go out as strings.
        MeetHttp.getInstance().uploadPhoto(context, photo, text, x, y, width, height, callback);
    }

    public void publishPhotoFeed(Context context, String text, String pid, HttpCallback2 callback) {
        // pid names a photo already uploaded, presumably through uploadPhoto.
        MeetHttp.getInstance().photoFeed(context, text, pid, callback);
    }

    /** The user's conversations that the server has (those cleared aside). */
    public void fetchChatUsers(Context context, HttpCallback2 callback) {
        // params() with no pairs gives empty params.
        MeetHttp.getInstance().list(context, "/b/chat/list", MeetHttp.params(), com.prilavia.meet.model.chat.ChatUser.class,
                callback);
    }
}
