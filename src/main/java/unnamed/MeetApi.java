/*
 * A stateless facade that forwards each meet call to the MeetHttp singleton. Most calls use the
 * newer envelope, through one for a single item or through page for a ResList page, and an
 * HttpCallback receives that envelope through onSuccess and onResponse. consumeCoins and
 * getIntegral use the older list envelope with an HttpCallback2.
 */
package unnamed;

import android.content.Context;

import android.content.Context;

import com.prilavia.meet.model.MeetCommentList;
import com.prilavia.meet.model.MeetDetail;
import com.prilavia.meet.model.net.Result;

/**
 * Meet calls of the API (done by MeetHttp).
 */
public class MeetApi {

    private static final MeetApi INSTANCE = new MeetApi();

    public static MeetApi getInstance() {
        return INSTANCE;
    }

    /** Pays coins, e.g. for seeing the people missed today. */
    public void consumeCoins(Context context, String coins, HttpCallback2 callback) {
        // Posts the coins to "/b/integral/consume" and is answered with Integral items.
        MeetHttp.getInstance().consumeCoins(context, coins, callback);
    }

    /** A new meet; meetType "0" eat, "1" play (genderOrNumber: the wanted gender, or how many). */
    public void publishMeet(Context context, String title, String location, String genderOrNumber, String privacy,
            String spendType, String meetTime, String explain, String meetType, String longitude, String latitude,
            String voicePath, HttpCallback callback) {
        // meetType must not be null because equals is called on it, and it picks the name
        // genderOrNumber is sent under: with "0" it goes as meetGender, and with any other value,
        // e.g. "1" and "4", it goes as meetNum=4.
        MeetHttp.getInstance().saveMeet(context, "/b/meet/publish", MeetHttp.params("title", title, "address", location,
                "meetType", meetType, meetType.equals("0") ? "meetGender" : "meetNum", genderOrNumber, "privacy", privacy,
                "spendType", spendType, "meetTime", meetTime, "meetDescription", explain, "longitude", longitude,
                "latitude", latitude), voicePath, callback);
    }

    public void updateMeet(Context context, String title, String location, String gender, String unused, String spendType,
            String meetTime, String explain, String number, String meetId, String privacy, String latitude,
            String longitude, String voicePath, HttpCallback callback) {
        // Sends both meetGender and meetNum, and unused is not posted. latitude comes before
        // longitude in this signature, the reverse of publishMeet. saveMeet uploads voicePath as
        // the part "voice" when the file exists, and otherwise sends the path as text.
        MeetHttp.getInstance().saveMeet(context, "/b/meet/update", MeetHttp.params("meetId", meetId, "title", title,
                "address", location, "meetGender", gender, "meetNum", number, "privacy", privacy, "spendType", spendType,
                "meetTime", meetTime, "meetDescription", explain, "longitude", longitude, "latitude", latitude),
                voicePath, callback);
    }

    public void editMeet(Context context, String title, String location, String gender, String unused, String spendType,
            String meetTime, String explain, String number, String meetId, String privacy, String latitude,
            String longitude, String voicePath, HttpCallback callback) {
        // Second name for updateMeet, with the same argument order.
        updateMeet(context, title, location, gender, unused, spendType, meetTime, explain, number, meetId, privacy,
                latitude, longitude, voicePath, callback);
    }

    public void getMeetDetail(Context context, String meetId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/meet/detail", MeetHttp.params("meetId", meetId), MeetDetail.class, callback);
    }

    public void getComments(Context context, String meetId, HttpCallback callback) {
        // Answered with one page (ResList) of MeetCommentList.
        MeetHttp.getInstance().page(context, "/b/meet/comments", MeetHttp.params("meetId", meetId), MeetCommentList.class,
                callback);
    }

    /** A comment, or a reply to replyUid when it is not null; answered with the comments. */
    public void addComment(Context context, String meetId, String text, String replyUid, HttpCallback callback) {
        // The reply is a page of comments, so the caller can redraw the list without another
        // fetch.
        MeetHttp.getInstance().page(context, "/b/meet/comment", MeetHttp.params("meetId", meetId, "text", text,
                "replyUid", replyUid), MeetCommentList.class, callback);
    }

    public void joinMeet(Context context, String meetId, HttpCallback callback) {
        // Answered with a bare Result in the newer envelope, as quit, report and dismiss are.
        MeetHttp.getInstance().one(context, "/b/meet/join", MeetHttp.params("meetId", meetId), Result.class, callback);
    }

    public void quitMeet(Context context, String meetId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/meet/quit", MeetHttp.params("meetId", meetId), Result.class, callback);
    }

    public void reportMeet(Context context, String meetId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/meet/report", MeetHttp.params("meetId", meetId), Result.class, callback);
    }

    /** Disbands the meet, and its chat group too when withGroup. */
    public void dismissMeet(Context context, String meetId, boolean withGroup, HttpCallback callback) {
        // withGroup goes out as "1" or "0".
        MeetHttp.getInstance().one(context, "/b/meet/dismiss", MeetHttp.params("meetId", meetId, "group",
                withGroup ? "1" : "0"), Result.class, callback);
    }

    public void getIntegral(Context context, HttpCallback2 callback) {
        // Same request as LoginManager.getIntegral.
        MeetHttp.getInstance().integral(context, callback);
    }

    /** Invites users (ids joined by "-") and address book contacts to the meet, by phone "0", SMS "1" or both "2". */
    public void sendInvite(Context context, String meetId, String userIds, String contactIds, String inviteType,
            InviteCallback callback) {
        // Answered with the Result envelope.
        MeetHttp.getInstance().one(context, "/b/meet/invite", MeetHttp.params("meetId", meetId, "userIds", userIds,
                "contactIds", contactIds, "inviteType", inviteType), Result.class, callback);
    }
}
