package unnamed;

import com.prilavia.meet.manager.HttpManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * A post of params (files as multipart parts) through the app's FinalHttp, answered to an
 * UploadCallback on the main thread. The caller sets the cookie store on getClient() first.
 */
public class HttpClient {

    private final FinalHttp http = HttpManager.getInstance().getFinalHttp();

    public AbstractHttpClient getClient() {
        return http.getHttpClient();
    }

    public void post(String url, AjaxParams params, final UploadCallback<? super String> callback) {
        http.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                callback.onProgress(count, current);
            }

            @Override
            public void onSuccess(int statusCode, String body, CookieStore cookieStore) {
                callback.onSuccess(body, cookieStore);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
