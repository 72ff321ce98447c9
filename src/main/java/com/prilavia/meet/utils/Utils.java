/*
 * Static helpers shared across the app's screens. They cover date-wheel labels built once at class
 * load, pixel and screen sizes, keyboard and network checks, and image display options. They also
 * handle photo files (EXIF rotation, downsampling, JPEG output into the picture directory), a
 * serialized-object file cache, and cache size and deletion. The rest are app metadata, a server
 * call for skill categories, city lookup in the local database, date text, click debouncing and
 * foreground checks. Photo work goes from getRequestCamera or compressImage into decodeFile, then
 * saveJpeg, which takes a fresh name from getImagePath. The image-name counter and the last click
 * time are updated only inside synchronized methods.
 */
package com.prilavia.meet.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Children;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.TalktabInfo;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Province;
import com.prilavia.meet.request.ChildrenListRequest;
import com.prilavia.meet.request.ResponseList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具类
 */
public class Utils {

	/** 日期滚轮文字：带单位（DialogUtils，默认选中 year[60] = 1990年） */
	public static String[] year, month, dayOne, dayTwo, dayThree;
	/** 日期滚轮文字：不带单位、两位补零（RegisterActivity2 的 PickerView，默认选中 year2[65] = 1990） */
	public static String[] year2, month2, dayOne2, dayTwo2, dayThree2;

	static {
		// Both year arrays run from a fixed first year up to the current year inclusive, so they
		// gain one entry each year: for current year Y, year holds Y - 1929 entries and index 0 is
		// "1930年".
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		year = new String[thisYear - 1930 + 1];
		for (int i = 0; i < year.length; i++) {
			year[i] = (1930 + i) + "年";
		}
		// year2 starts five years earlier than year, so the same year sits at different indexes in
		// the two arrays and an index from one cannot be used on the other.
		year2 = new String[thisYear - 1925 + 1];
		for (int i = 0; i < year2.length; i++) {
			year2[i] = String.valueOf(1925 + i);
		}
		// The unit arrays and the padded arrays are built by the same helper and have equal
		// lengths, so an index from one matches the other.
		month = labels(12, "月", false);
		month2 = labels(12, "", true);
		dayOne = labels(31, "日", false);// 大月
		dayTwo = labels(30, "日", false);// 小月
		dayThree = labels(29, "日", false);// 二月
		dayOne2 = labels(31, "", true);
		dayTwo2 = labels(30, "", true);
		dayThree2 = labels(29, "", true);
	}

	/**
	 * Builds labels for 1..count with unit appended, and pad puts a leading zero on 1 to 9 only (i
	 * < 9). For example, labels(12, "", true) gives "01".."09", "10", "11", "12", and labels(31,
	 * "日", false) gives "1日".."31日".
	 */
	private static String[] labels(int count, String unit, boolean pad) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = (pad && i < 9 ? "0" : "") + (i + 1) + unit;
		}
		return items;
	}

	/** 获取技能分类的回调 */
	public interface OnGetChildren {
		void onChildren(List<Children> childrens);
	}

	/**
	 * Uses the application object, not an Activity, so it works from any class once UUApp.instance
	 * is set; it must run on a thread with a Looper, normally the main thread.
	 */
	public static void showToast(String msg) {
		Toast.makeText(UUApp.instance, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5, then
	 * 8.
	 */
	public static int fromDPToPix(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 隐藏软键盘 */
	public static void colseKey(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 弹出软键盘；延迟到窗口取得焦点之后（initView 里调用时窗口还没显示） */
	public static void showKeyBoard(final EditText editText) {
		// Focus flags are forced on so requestFocus succeeds even if the layout made the field
		// non-focusable.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	public static boolean isNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 图片显示参数；defaultRes 为加载中/失败/空地址时显示的图，0 表示不显示 */
	public static DisplayImageOptions getImageOps(int defaultRes) {
		return imageOpsBuilder(defaultRes).build();
	}

	/** 同 getImageOps，图片带圆角 */
	public static DisplayImageOptions getImageOpsRounded(int defaultRes) {
		// The corner radius is 5dp, converted to pixels with the application's display density.
		return imageOpsBuilder(defaultRes).displayer(new RoundedBitmapDisplayer(fromDPToPix(UUApp.instance, 5))).build();
	}

	/** 聊天头像显示参数 */
	public static DisplayImageOptions.Builder getChatDisplayImageOptionsBuilder() {
		return imageOpsBuilder(R.drawable.icon_avatar_def);
	}

	private static DisplayImageOptions.Builder imageOpsBuilder(int defaultRes) {
		// One resource is used for loading, empty URI and failure. Images are cached in memory and
		// on disk and turned by their EXIF orientation. RGB_565 uses two bytes per pixel and has
		// no alpha channel.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	private static long lastImageName;

	/** 新图片文件路径（图片目录下，不重名） */
	public static synchronized String getImagePath() {
		new File(AppConstants.APP_DIR_ROOT_PIC).mkdirs();
		// Math.max keeps names strictly increasing even when two calls land in the same
		// millisecond: two calls at time 1000 give 1000.jpg and then 1001.jpg. synchronized makes
		// this read and write atomic.
		lastImageName = Math.max(System.currentTimeMillis(), lastImageName + 1);
		return AppConstants.APP_DIR_ROOT_PIC + lastImageName + ".jpg";
	}

	public static boolean getSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照/选图后的图片：文件不存在或为空时返回 null；按 EXIF 方向需要旋转时，旋转后另存为新文件并返回新路径，
	 * 否则返回原路径（所以重复调用结果不变）。
	 */
	public static String getRequestCamera(Activity activity, String path) {
		// File.length() is 0 for a missing file too, so this single check covers both cases.
		if (isEmpty(path) || new File(path).length() == 0)
			return null;
		int degree = 0;
		try {
			// Any other orientation (normal, flipped, undefined) or a read error leaves degree at
			// 0, and the original path is returned untouched.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree == 0)
			return path;
		// Decodes with power-of-two sampling so the long edge is at most 2048: for a 4000x3000
		// photo, 4000 > 2048 gives sample 2, which yields 2000x1500.
		Bitmap bmp = decodeFile(path, 2048);
		if (bmp == null)
			return path;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 or 270 degree turn swaps width and height; filter true smooths the result.
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// Written to a new file, so the source photo is never overwritten.
		String out = saveJpeg(rotated, 90);
		return out == null ? path : out;
	}

	/** 相册返回的 Uri 转文件路径，取不到时返回 null */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if (uri == null)
			return null;
		// A file URI already holds the path; other URIs are asked for the media DATA column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty cursor leaves path null; getColumnIndexOrThrow throws if the provider lacks
			// the column.
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path;
	}

	/** 压缩图片：长边不超过 maxSize 像素，按 quality 存成新的 jpg，返回新路径；失败时返回原路径 */
	public static String compressImage(Activity activity, String path, int maxSize, int quality) {
		// The long edge ends at or below maxSize but can fall to just over half of it: with
		// maxSize 1024, an edge of 2100 gives 1050 at sample 2, still too big, so 525 at sample 4.
		Bitmap bmp = decodeFile(path, maxSize);
		if (bmp == null)
			return path;
		String out = saveJpeg(bmp, quality);
		// This method alone holds the decoded bitmap, so it is freed once written.
		bmp.recycle();
		return out == null ? path : out;
	}

	private static Bitmap decodeFile(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; for an
		// unreadable file they stay negative, so the loop is skipped and the second decode returns
		// null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static String saveJpeg(Bitmap bmp, int quality) {
		// Each save takes a new unique name from getImagePath.
		String out = getImagePath();
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按屏幕大小等比缩放图片 */
	public static Bitmap zoomImage(Activity activity, Bitmap bmp) {
		if (bmp == null)
			return null;
		// The smaller of the two ratios makes the image fit inside the screen while keeping its
		// aspect, and it can enlarge: a 540x960 bitmap on a 1080x1920 screen gets scale 2.
		float scale = Math.min((float) getScreenWidth(activity) / bmp.getWidth(), (float) getScreenHeight(activity) / bmp.getHeight());
		// Math.max(1, ...) keeps both sides positive, as createScaledBitmap rejects a zero width
		// or height.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true);
	}

	/** 下载网络图片并保存到系统相册 */
	public static void saveHttpPic(final Activity activity, String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// insertImage returns the new item's URI string, or null on failure, which picks
				// the toast text.
				String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), loadedImage,
						"meet_" + System.currentTimeMillis(), "");
				showToast(saved != null ? "图片已保存到相册" : "保存失败");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showToast("保存失败");
			}
		});
	}

	/** 把对象（Serializable，通常是列表）保存到文件缓存 */
	public static synchronized void saveData(Object data, String key) {
		new File(AppConstants.APP_DIR_ROOT_FILE).mkdirs();
		try {
			// key is used directly as the file name under the file directory, and an earlier entry
			// with the same key is replaced. A non-Serializable object throws
			// NotSerializableException, an IOException, which is only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(AppConstants.APP_DIR_ROOT_FILE + key));
			out.writeObject(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取 saveData 保存的对象，没有或读取失败时返回 null */
	public static synchronized Object getData(String key) {
		// Any failure (missing file, corrupt data, class change) yields null, and callers cast the
		// result themselves.
		File file = new File(AppConstants.APP_DIR_ROOT_FILE + key);
		if (!file.exists())
			return null;
		try {
			// The inner finally closes the stream even when readObject throws.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片缓存目录的大小，如 "1.25MB" */
	public static String getCacheSize() {
		// A missing picture directory has no listing and length 0, so the result is "0B".
		double size = folderSize(new File(AppConstants.APP_DIR_ROOT_PIC));
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until below 1024 or at GB: 1310720 bytes gives 1280 KB, then 1.25 MB, so
		// "1.25MB"; under 1024 bytes prints a whole number such as "512B".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
	}

	private static long folderSize(File file) {
		// listFiles returns null for plain files, so their own length is counted.
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		long size = 0;
		for (File f : files) {
			size += folderSize(f);
		}
		return size;
	}

	/** 删除目录及其下所有文件 */
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// Children are deleted first because File.delete cannot remove a non-empty directory.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 渠道号：清单里的 UMENG_CHANNEL，没有时为 "official" */
	public static String getChennelCode(Context context) {
		try {
			// Without GET_META_DATA, metaData is null. get() plus String.valueOf also handles a
			// value the manifest parser stored as a number.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null)
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "official";
	}

	/** 从服务器加载技能分类，成功后回调 */
	public static void getChildren(Context context, final OnGetChildren listener) {
		// context must be an Activity or the cast throws ClassCastException. The listener is
		// called only for a success code with a result, so on any other reply nothing is reported.
		HttpManager.getInstance().get(new ChildrenListRequest((Activity) context), new HttpManager.OnHttpListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				if (results.code == HttpCode.SUCCESS && results.result != null) {
					listener.onChildren((List<Children>) results.result);
				}
			}
		});
	}

	/**
	 * 城市代码转名称："省 市"，与 DialogUtils.showCity 选出的名称一致；没有下级城市的省份用省代码，只返回省名；
	 * 都查不到时返回 "未知地区"。
	 */
	public static String getCity(int cityCode, Context context) {
		DBAdapter db = DBAdapter.instance(context);
		// Tried as a city code first: a match gives "省名 市名" (just the city name if its province is
		// missing); otherwise it is tried as a province code.
		City city = db.getCity(cityCode);
		if (city != null) {
			Province pro = db.getPro(city.pro_code);
			return (pro == null ? "" : pro.pro_name + " ") + city.city_name;
		}
		Province pro = db.getPro(cityCode);
		return pro == null ? "未知地区" : pro.pro_name;
	}

	/** 服务器日期 "2001-01-05"（可带时间）转为 "2001年1月5日"；其他格式原样返回 */
	public static String replaceServiceDate(String date) {
		if (isEmpty(date))
			return "";
		// Keeps the text before the first space and splits it on '-'; parseInt drops leading
		// zeros, so "2001-01-05 10:00" gives "2001年1月5日". Missing parts or non-digits throw a
		// RuntimeException and the input comes back as it was; parts[0] is not checked.
		String[] parts = date.split(" ")[0].split("-");
		try {
			return parts[0] + "年" + Integer.parseInt(parts[1]) + "月" + Integer.parseInt(parts[2]) + "日";
		} catch (RuntimeException e) {
			return date;
		}
	}

	/** 下拉刷新的“最后更新”时间 */
	public static String getLastUpdateTime() {
		// A new formatter each call, since SimpleDateFormat is not thread-safe and must not be
		// shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private static long lastClickTime;

	/** 500 毫秒内的重复点击返回 true */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime, so the 500 ms window counts from the last
		// accepted click: clicks at 0, 300 and 600 ms give false, true, false.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** className 是否为当前最前面的 Activity */
	public static boolean isForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read, and on newer Android versions getRunningTasks returns just
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}

	/** 本应用是否在后台 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than FOREGROUND, such as visible or service, counts as
					// background; a null list or no matching process also gives true.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/** 任务栈里是否有 cls 这个 Activity（栈底或栈顶） */
	public static boolean isExsitMianActivity(Context context, Class<?> cls) {
		// Resolving the Intent gives the declared component; an Activity missing from the manifest
		// gives null and false without any task check.
		ComponentName cmpName = new Intent(context, cls).resolveActivity(context.getPackageManager());
		if (cmpName == null)
			return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 10 tasks are checked, and only their base and top, so an Activity in the middle of
		// a stack is not found.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(10)) {
			if (cmpName.equals(task.baseActivity) || cmpName.equals(task.topActivity)) {
				return true;
			}
		}
		return false;
	}

	/** 默认的社区标签（与发帖分类一致），服务器标签未缓存时使用 */
	public static List<TalktabInfo> getTabsDef() {
		String[] names = { "鼓励我吧", "情感求助", "暖暖能量", "奇葩前任", "同居事儿", "孤独星球" };
		List<TalktabInfo> tabs = new ArrayList<TalktabInfo>();
		for (int i = 0; i < names.length; i++) {
			TalktabInfo tab = new TalktabInfo();
			// Ids are "1" to "6" in array order, so reordering the names changes which id each tab
			// gets.
			tab.id = String.valueOf(i + 1);
			tab.tabname = names[i];
			tabs.add(tab);
		}
		return tabs;
	}
}
