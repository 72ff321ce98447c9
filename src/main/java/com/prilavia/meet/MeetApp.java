/*
 * Sets up process-wide services when the app process starts. It keeps itself in a static field,
 * configures file logging and analytics, then initializes shared helpers, starts the startup
 * helper, sets up the image loader and initializes the call manager. getInstance returns null
 * until onCreate has run.
 */
package com.prilavia.meet;

import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import unnamed.Analytics;
import unnamed.AppManager;
import unnamed.CallManager;
import unnamed.CommonUtil;
import unnamed.DeviceUtil;
import unnamed.LogConfig;
import unnamed.LogLevel;
import unnamed.PathUtils;
import unnamed.StartupHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MeetApp extends Application {

    private static MeetApp instance;

    public static synchronized MeetApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything later in onCreate that calls getInstance already gets this
        // object.
        instance = this;

        // 初始化日志工具, Log in the file
        try {
            LogConfig config = new LogConfig(new File(PathUtils.LOG_ROOT_PATH));
            // The long literal keeps the product in long arithmetic: 5 * 1024 * 1024 = 5,242,880
            // bytes.
            config.setMaxFileSize(5L * 1024 * 1024); // 5M

            config.setDeviceInfo(this, CommonUtil.getVersionName(this),
                    CommonUtil.getChannel(this), Build.MODEL,
                    Build.VERSION.RELEASE, DeviceUtil.getDeviceId(this));
            config.setLevel(LogLevel.E);

            // If building the config throws IOException, the empty catch skips analytics setup and
            // startup continues.
            Analytics.init(config);
            Analytics.setContext(getBaseContext());
        } catch (IOException e) {
        }
        CommonUtil.init(this);
        AppManager.getInstance().init(this);
        // The helper is initialized before it is started.
        StartupHelper.getInstance(getBaseContext()).init();
        StartupHelper.getInstance(getBaseContext()).start();
        // Five loader threads take tasks in FIFO order. Cached files are named by MD5 of the key,
        // in a disk cache with no size limit under the image cache path.
        ImageLoaderConfiguration c = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(10)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiscCache(new File(CommonUtil.getImageCachePath())))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(c);
        CallManager.getInstance().init(this);
    }

}
