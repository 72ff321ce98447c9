package unnamed;

import org.apache.http.client.CookieStore;

/**
 * Result of a FileDownloader download, on the main thread.
 */
public abstract class FileCallback<T> {
    public void onSuccess(T data, CookieStore cookieStore) {
    }

    public void onFailure(Throwable error, int code, String message) {
    }
}
