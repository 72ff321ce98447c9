package unnamed;

import android.content.Context;

import com.prilavia.meet.model.MeetInfo;

/**
 * Meet list calls of the API (done by MeetHttp).
 */
public class MeetService {

    private static final MeetService INSTANCE = new MeetService();

    public static MeetService getInstance() {
        return INSTANCE;
    }

    /**
     * A page of meets: those userId published, or (userId empty) those of type "0" eat, "1" play,
     * "2" followed; offset is the order (0 all, 1 hot, 2 near, 3 newest), pageSize the publisher's
     * gender (0 female, 1 male, 3 any).
     */
    public void query(Context context, String userId, String offset, String type, String pageSize, String page,
            HttpCallback callback) {
        MeetHttp.getInstance().page(context, "/b/meet/list", MeetHttp.params("userId", userId, "offset", offset,
                "type", type, "pageSize", pageSize, "page", page), MeetInfo.class, callback);
    }
}
