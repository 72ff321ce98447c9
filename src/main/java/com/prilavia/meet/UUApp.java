/*
 * Application subclass that, when the process starts, stores itself in a static field, creates the
 * app's storage directories, sets up IM file access and configures the shared image loader to
 * cache files on disk under the picture directory. It then installs a process-wide handler for
 * uncaught exceptions. That handler relaunches WelcomeActivity when the app is in the foreground
 * and kills the process in either case.
 */
package com.prilavia.meet;

import android.content.Intent;
import android.util.Log;

import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.im.IMFileAccessor;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UUApp extends MeetApp {
	public static UUApp instance;
	
	public static boolean isIsHeadSetPlugged=false;

	/**
	 * Installed last in onCreate, so an exception thrown earlier in setup still goes to the
	 * previous default handler.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			restartApp();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because restartApp and other code reach the application through this
		// static field.
		instance = this;
		// Must run before the image loader is configured, because the disk cache below points at
		// the picture directory that createFile makes.
		createFile();//创建文件夹
		MobclickAgent.setDebugMode(true);
		IMFileAccessor.initFileAccess();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(10)
		.denyCacheImageMultipleSizesInMemory()
		.threadPoolSize(5)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCache(new UnlimitedDiscCache(new File(AppConstants.APP_DIR_ROOT_PIC)))// 自定义缓存路径
		.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		// ImageLoader ignores a second init call on an instance that is already set up, so it is
		// destroyed first to make this configuration take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);

		Thread.setDefaultUncaughtExceptionHandler(restartHandler);
	}

	/**
	 * 出现未捕获异常时重启程序
	 */
	public void restartApp() {
		if (!Utils.isBackground(this)) {
			Intent intent = new Intent(instance, WelcomeActivity.class);
			// The context here is the Application, not an Activity, so a new task flag is required
			// to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
		}
		// Runs whether or not a relaunch was started, so a crash while the app is in the
		// background simply ends the process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Each directory is created only if missing, and mkdirs also creates any missing parent
	 * directories.
	 */
	public void createFile() {
		File file = new File(AppConstants.APP_DIR_ROOT);
		if (!file.exists()) {
			file.mkdirs();
			Log.i("LOG", "FILE创建成功");
		}

		File rootfile = new File(AppConstants.APP_DIR_ROOT_FILE);
		if (!rootfile.exists()) {
			rootfile.mkdirs();
			Log.i("LOG", "rootfile创建成功");
		}

		File root_pic = new File(AppConstants.APP_DIR_ROOT_PIC);
		if (!root_pic.exists()) {
			root_pic.mkdirs();
			Log.i("LOG", "FILEPIC创建成功");
		}
	}
}
