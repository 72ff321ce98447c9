package unnamed;

import android.content.Context;

import com.prilavia.meet.model.MeetInfo;

/**
 * Meet list calls of the API (done by MeetHttp).
 */
public class MeetRequest {

    private static final MeetRequest INSTANCE = new MeetRequest();

    public static MeetRequest getInstance() {
        return INSTANCE;
    }

    /** A page of the meets the logged-in user joined. */
    public void requestMeetPage(Context context, String page, HttpCallback callback) {
        MeetHttp.getInstance().page(context, "/b/meet/joined", MeetHttp.params("page", page), MeetInfo.class, callback);
    }

    public void requestMeets(Context context, String userId, String startIndex, String type, String pageSize, String page,
            HttpCallback callback) {
        MeetService.getInstance().query(context, userId, startIndex, type, pageSize, page, callback);
    }
}
