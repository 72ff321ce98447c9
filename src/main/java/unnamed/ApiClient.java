/*
 * Singleton front for several API calls. Most methods forward to a named MeetHttp method. The
 * others build parameters with MeetHttp.params and pick a path, a response model and a callback
 * type for MeetHttp's generic one, list or status calls. getMeetDetail goes to MeetApi instead,
 * and getDynamicList is another name for loadFeedList.
 */
package unnamed;

import com.prilavia.meet.model.AdThread;
import android.content.Context;

import com.prilavia.meet.model.StatusInfo;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void getUserInfo(Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().userInfo(context, userId, callback);
    }

    public void getIntegral(Context context, HttpCallback2 callback) {
        MeetHttp.getInstance().integral(context, callback);
    }

    /** A broadcast of the photo at the position picked on the map. */
    public void sendBroadcast(Context context, java.io.File photo, double latitude, double longitude, HttpCallback2 callback) {
        MeetHttp.getInstance().broadcast(context, photo, latitude, longitude, callback);
    }

    /** Collects (state "1") or uncollects ("0") a photo of a user's post, or of the user alone (feedId null). */
    public void collectPhoto(Context context, String userId, String feedId, String state, String photoId,
            HttpCallback2 callback) {
        // The reply is read as a list of StatusInfo; ApiManager.collectPhoto calls this with
        // feedId null for a photo without a post.
        MeetHttp.getInstance().list(context, "/b/photo/collect", MeetHttp.params("userId", userId, "feedId", feedId,
                "state", state, "photoId", photoId), StatusInfo.class, callback);
    }

    /** The chat screen's advert for the other user's gender. */
    public void getChatAd(Context context, String gender, HttpCallback callback) {
        // A single AdThread object is expected in the reply, unlike the list in collectPhoto.
        MeetHttp.getInstance().one(context, "/b/chat/ad", MeetHttp.params("gender", gender), AdThread.class, callback);
    }

    /** The user's nickname in a chat group. */
    public void updateGroupNickname(Context context, String groupId, String userId, String nickname, HttpCallback callback) {
        // This call and getChatAd take the HttpCallback type rather than HttpCallback2, and the
        // reply is parsed into the net Result model.
        MeetHttp.getInstance().one(context, "/b/group/nickname", MeetHttp.params("groupId", groupId, "userId", userId,
                "nickname", nickname), com.prilavia.meet.model.net.Result.class, callback);
    }

    public void getTags(Context context, int type, long userId, HttpCallback2 callback) {
        MeetHttp.getInstance().tags(context, type, userId, callback);
    }

    public void saveTags(Context context, java.util.List<Integer> ids, HttpCallback2 callback) {
        // The ids are joined with commas and no spaces, so [3, 7, 12] becomes "3,7,12" and an
        // empty list sends an empty string.
        StringBuilder joined = new StringBuilder();
        for (Integer id : ids) {
            // A separator is added only when the builder already holds text, so there is neither a
            // leading nor a trailing comma.
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        // The arguments after the callback are name/value pairs, here the single "ids" field.
        MeetHttp.getInstance().status(context, "/b/tags/save", callback, "ids", joined.toString());
    }

    public void getMeetDetail(Context context, String meetId, ResponseCallback callback) {
        // Unlike the others, this call goes through MeetApi and answers through a
        // ResponseCallback.
        MeetApi.getInstance().getMeetDetail(context, meetId, callback);
    }

    /** Whether the user opened the address book to the app (authority "0" when not). */
    public void getContactsAuthority(Context context, String userId, ResponseCallback callback) {
        // The reply is parsed into one AuthorityEntity and reported through a ResponseCallback.
        MeetHttp.getInstance().one(context, "/b/contacts/authority", MeetHttp.params("userId", userId),
                com.prilavia.meet.model.AuthorityEntity.class, callback);
    }

    public void commentFeed(Context context, String feedId, String content, String replyUid, HttpCallback2 callback) {
        MeetHttp.getInstance().comment(context, feedId, content, replyUid, callback);
    }

    public void loadFeedList(Context context, String gender, String uid, int type, int page, int size, HttpCallback2 callback) {
        MeetHttp.getInstance().feeds(context, gender, uid, type, page, size, callback);
    }

    public void getDynamicList(Context context, String gender, String uid, int type, int page, int size, HttpCallback2 callback) {
        // Same request as loadFeedList, with the arguments passed in the same order.
        loadFeedList(context, gender, uid, type, page, size, callback);
    }
}
