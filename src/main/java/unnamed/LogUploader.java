/*
 * Posts one log file, with its user and package fields, to the log route using the app's stored
 * cookies. The reply is then turned into one of two outcomes on the caller's callback.
 */
package unnamed;

import com.google.gson.JsonParser;

import java.io.FileNotFoundException;

/**
 * Uploads the usage logs (LogReceiver) to the API's log route; answers onSuccess(String) with the
 * server's message when the reply's code is 0, onFailure(String) otherwise.
 */
public class LogUploader {

    private static final LogUploader INSTANCE = new LogUploader();

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public void upload(LogUploadRequest request, final UploadCallback callback) {
        HttpClient client = new HttpClient();
        // The cookie store from NetHelper is set before the post, as HttpClient requires.
        client.getClient().setCookieStore(com.prilavia.meet.utils.NetHelper.getCookieStore(request.context));
        try {
            client.post(MeetHttp.url("/b/log/upload"), request.params(), new UploadCallback<String>() {
                @Override
                public void onSuccess(String body, org.apache.http.client.CookieStore cookieStore) {
                    try {
                        // A body that is not a JSON object with an integer code, or whose code is
                        // not 0, falls through to onFailure with the raw body.
                        if (JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt() == 0) {
                            callback.onSuccess(body);
                            return;
                        }
                    } catch (RuntimeException e) {
                    }
                    callback.onFailure(body);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    callback.onFailure(strMsg);
                }
            });
        } catch (FileNotFoundException e) {
            // An unreadable log file fails here, before any request is sent.
            callback.onFailure(e.getMessage());
        }
    }
}
