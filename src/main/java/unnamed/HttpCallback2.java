package unnamed;

import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

/**
 * Answer of an API call, in three slots: the raw body, the parsed envelope (may be null when the
 * body is no envelope), and the failure. Implementers spell each slot one of several ways; every
 * spelling is a no-op here and the transport (MeetHttp) calls them all, so each implementer gets
 * its own.
 */
public interface HttpCallback2 {
    /* raw body (the JSON text) */
    default void onStart(Object raw) {
    }

    default void onSuccess(Object raw) {
    }

    default void onData(Object raw) {
    }

    default void onResult(Object raw) {
    }

    default void onRawResponse(Object raw) {
    }

    /* parsed envelope */
    default void onSuccess(Response<? extends Result> response) {
    }

    default void onResponse(Response<? extends Result> response) {
    }

    default void onBefore(Response<? extends Result> response) {
    }

    /* failure: no answer, or not HTTP 200 */
    default void onFailure(Throwable t, int code, String msg) {
    }

    default void onError(Throwable t, int code, String msg) {
    }

    default void onFailture(Throwable t, int code, String msg) {
    }
}
