/*
 * Creates the target's parent directories, then starts a FinalHttp download and relays its success
 * and failure to the given FileCallback.
 */
package unnamed;

import com.prilavia.meet.manager.HttpManager;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.CookieStore;

import java.io.File;

/**
 * Downloads a file (a meet's voice clip) to a local path through the app's FinalHttp.
 */
public class FileDownloader {

    public void download(String url, String targetPath, final FileCallback<File> callback) {
        // The directories are made before the download starts so that the file can be written at
        // targetPath.
        new File(targetPath).getParentFile().mkdirs();
        HttpManager.getInstance().getFinalHttp().download(url, targetPath, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(int statusCode, File file, CookieStore cookieStore) {
                // The status code is not passed on; the callback receives only the file and the
                // cookie store.
                callback.onSuccess(file, cookieStore);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
