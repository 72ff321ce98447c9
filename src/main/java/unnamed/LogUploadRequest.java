package unnamed;

import android.content.Context;

import com.prilavia.meet.manager.PreManager;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One dated log file to upload, with the user it was written for and the device's package.
 */
public class LogUploadRequest {

    final Context context;
    final File logFile;

    public LogUploadRequest(Context context, File logFile) {
        this.context = context;
        this.logFile = logFile;
    }

    AjaxParams params() throws FileNotFoundException {
        AjaxParams params = MeetHttp.params("userId", String.valueOf(PreManager.instance(context).getUserId()),
                "package", context.getPackageName(), "name", logFile.getName());
        params.put("file", new java.io.FileInputStream(logFile), logFile.getName());
        return params;
    }
}
