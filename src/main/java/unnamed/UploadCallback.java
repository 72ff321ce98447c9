package unnamed;

import org.apache.http.client.CookieStore;

/**
 * Answer of an upload (HttpClient.post): the body with the cookie store the call used, the
 * progress, or the failure. Log uploads answer onSuccess(String) or onFailure(String) instead.
 */
public abstract class UploadCallback<T> {

    public void onSuccess(T result, CookieStore cookieStore) {
    }

    /** Bytes read so far (current) of count. */
    public void onProgress(long count, long current) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    public void onSuccess(String msg) {
    }

    public void onFailure(String msg) {
    }
}
