package com.prilavia.meet.common;

import android.os.Environment;

public class AppConstants {
	
	
	/**
	 * Evaluated once at class load. The root ends in a slash, so subfolders are appended directly.
	 */
	public static final String APP_DIR_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/meet/";
	
	
	public static final String APP_DIR_ROOT_FILE = APP_DIR_ROOT + "file/";
	public static final String APP_DIR_ROOT_PIC = APP_DIR_ROOT + "pic/";

	/** The manifest's FileProvider: content addresses for files handed to another app. */
	public static final String FILE_PROVIDER = "com.prilavia.meet.fileprovider";
	

	
	
}
