// Stand-in for the afinal fork's AjaxCallBack (net.tsz.afinal), which has no served artifact.
// Here it is the callback FinalHttp calls on the main looper: onStart first, then onLoading while
// the body is read, then either onSuccess (HTTP 200) or onFailure.
package net.tsz.afinal.http;

import org.apache.http.client.CookieStore;

public abstract class AjaxCallBack<T> {

    /** Called on the main looper before the request is sent. */
    public void onStart() {
    }

    /** Bytes read so far (current) of count (the Content-Length, or current once it is unknown). */
    public void onLoading(long count, long current) {
    }

    /** HTTP 200: statusCode, the body (String, or the written File for a download) and the cookie store the request used. */
    public void onSuccess(int statusCode, T t, CookieStore cookieStore) {
    }

    /** An I/O error (errorNo 0) or a status other than 200 (errorNo is the status code). */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
