package unnamed;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

/**
 * Answer of an API call of the newer envelope (net Response, one object as result): the parsed
 * envelope, or the failure. Each slot's spellings are no-ops here and the transport (MeetHttp)
 * calls them all. ListCallback, RequestCallback, MeetCallback, InviteCallback and
 * ResponseCallback are this same callback under other names.
 */
public interface HttpCallback {
    default void onSuccess(Response<? extends Result> response) {
    }

    default void onResponse(Response<? extends Result> response) {
    }

    default void onFailure(Throwable t, int code, String msg) {
    }

    default void onError(Throwable t, int code, String msg) {
    }
}
