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

    /** A post: text and pictures (files image0..); the body carries other.score, 1 when coins were given. */
    public void publishDynamic(Context context, String content, String type, ArrayList<String> imagePaths,
            HttpCallback2 callback) {
        AjaxParams params = MeetHttp.params("content", content, "type", type);
        try {
            for (int i = 0; imagePaths != null && i < imagePaths.size(); i++) {
                File file = new File(imagePaths.get(i));
                params.put("image" + i, new FileInputStream(file), file.getName());
            }
        } catch (IOException e) {
            MeetHttp.failure(callback, e, 0, e.getMessage());
            return;
        }
        MeetHttp.getInstance().send(context, "/b/feed/publish", params,
                TypeToken.getParameterized(ResponseObject.class, StatusInfo.class).getType(), callback);
    }

    public void collectPhoto(Context context, String photoId, String userId, String state, HttpCallback2 callback) {
        ApiClient.getInstance().collectPhoto(context, userId, null, state, photoId, callback);
    }

    public void collectFeedPhoto(Context context, String userId, String feedId, String state, String photoId,
            HttpCallback2 callback) {
        ApiClient.getInstance().collectPhoto(context, userId, feedId, state, photoId, callback);
    }
}
