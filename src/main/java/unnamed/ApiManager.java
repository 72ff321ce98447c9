/*
 * Singleton front for more API calls. Most forward to MeetHttp, and the two photo-collect methods
 * reuse ApiClient.collectPhoto, differing only in whether a feedId is sent. publishDynamic opens
 * each image file as a stream, attaches it to the parameters and sends the whole set to the post
 * endpoint. When a file cannot be opened, it reports through MeetHttp.failure instead of sending.
 */
package unnamed;

import android.content.Context;

import com.prilavia.meet.model.ResponseObject;
import com.prilavia.meet.model.StatusInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import net.tsz.afinal.http.AjaxParams;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public void getNearbyCards(Context context, String pageNo, HttpCallback2 callback) {
        MeetHttp.getInstance().nearby(context, pageNo, callback);
    }

    public void searchUser(Context context, String query, HttpCallback2 callback) {
        MeetHttp.getInstance().search(context, query, callback);
    }

    public void loadMyService(Context context, HttpCallback callback) {
        MeetHttp.getInstance().myService(context, callback);
    }

    /** A post: text and pictures (files image0..); the body carries other.score, 1 when coins were given. */
    public void publishDynamic(Context context, String content, String type, ArrayList<String> imagePaths,
            HttpCallback2 callback) {
        // The text fields go in first; the image streams are added to the same AjaxParams below.
        AjaxParams params = MeetHttp.params("content", content, "type", type);
        ArrayList<FileInputStream> opened = new ArrayList<FileInputStream>();
        try {
            // A null path list is treated like an empty one, so a text-only post sends no image
            // fields. Fields are named in list order, so three paths give image0, image1 and
            // image2.
            for (int i = 0; imagePaths != null && i < imagePaths.size(); i++) {
                File file = new File(imagePaths.get(i));
                FileInputStream in = new FileInputStream(file);
                // Each stream is recorded as soon as it opens, so the earlier ones can be closed
                // after a later failure; on success this method does not close them.
                opened.add(in);
                params.put("image" + i, in, file.getName());
            }
        } catch (IOException e) {
            // If the n-th file fails to open, the streams for files 0 to n-1 are closed and their
            // close errors ignored. The callback's failure path then gets code 0 and the
            // exception's message, and nothing is sent.
            for (FileInputStream in : opened) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            MeetHttp.failure(callback, e, 0, e.getMessage());
            return;
        }
        // The reply type ResponseObject<StatusInfo> is built at run time with Gson's TypeToken,
        // because a generic type cannot be written as a class literal.
        MeetHttp.getInstance().send(context, "/b/feed/publish", params,
                TypeToken.getParameterized(ResponseObject.class, StatusInfo.class).getType(), callback);
    }

    public void collectPhoto(Context context, String photoId, String userId, String state, HttpCallback2 callback) {
        // The argument order differs from ApiClient.collectPhoto: photoId comes first here and is
        // moved to the last place, with feedId null.
        ApiClient.getInstance().collectPhoto(context, userId, null, state, photoId, callback);
    }

    public void collectFeedPhoto(Context context, String userId, String feedId, String state, String photoId,
            HttpCallback2 callback) {
        ApiClient.getInstance().collectPhoto(context, userId, feedId, state, photoId, callback);
    }

    /** Binds the logged-in user to a new phone, with the captcha sent to it (type 5). */
    public void verifyCode(android.content.Context context, String phone, String code, HttpCallback2 callback) {
        // The phone and captcha go as the name/value pairs "mobile" and "captcha" to the rebind
        // endpoint.
        MeetHttp.getInstance().status(context, "/b/user/rebind", callback, "mobile", phone, "captcha", code);
    }

    public void getCommonFeatures(android.content.Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().commonFeatures(context, userId, callback);
    }
}
