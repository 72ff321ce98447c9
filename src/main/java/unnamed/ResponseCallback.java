package unnamed;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

/**
 * HttpCallback under the name its callers use; some of them take the older envelope (model
 * Response, result a list) and the raw body instead, as HttpCallback2 does. The transport
 * (MeetHttp) calls the slots of the envelope the call answers with.
 */
public interface ResponseCallback extends HttpCallback {
    default void onSuccess(Object raw) {
    }

    default void onResponse(Response<? extends Result> response) {
    }
}
