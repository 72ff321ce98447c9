package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Settings of the file log: its folders under the root (tmp/ holds the collected statistics,
 * data/ the dated files waiting for upload), the size of one log file, the device header written
 * into it and the lowest level kept.
 */
public class LogConfig {
    public static String TMP_LOG_PATH;
    public static String LOG_DATA_PATH;

    final File rootDir;
    long maxFileSize = 1024 * 1024;
    String deviceInfo = "";
    LogLevel level = LogLevel.V;

    /**
     * Makes the log folders; throws when they cannot be made (no storage card).
     */
    public LogConfig(File rootDir) throws IOException {
        this.rootDir = rootDir;
        File tmp = new File(rootDir, "tmp");
        File data = new File(rootDir, "data");
        if ((!tmp.isDirectory() && !tmp.mkdirs()) || (!data.isDirectory() && !data.mkdirs())) {
            throw new IOException("cannot create the log folders under " + rootDir);
        }
        TMP_LOG_PATH = tmp.getPath() + File.separator;
        LOG_DATA_PATH = data.getPath() + File.separator;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setDeviceInfo(Context context, String versionName, String channel, String model, String osRelease,
                              String deviceId) {
        deviceInfo = "package=" + context.getPackageName() + " version=" + versionName + " channel=" + channel
                + " model=" + model + " android=" + osRelease + " device=" + deviceId;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
