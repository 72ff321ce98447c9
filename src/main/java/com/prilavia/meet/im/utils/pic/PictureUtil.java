package com.prilavia.meet.im.utils.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.prilavia.meet.im.IMFileAccessor;
import com.prilavia.meet.im.utils.DemoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class PictureUtil {

	/** 长边的最大像素 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Decodes the picture scaled down so its longer side is at most MAX_SIDE, turns it upright
	 * by its EXIF orientation and saves it as a JPEG (quality 80) in the chat image folder, or
	 * beside the original when that folder is unavailable. Returns the new path, or null when
	 * the path is empty, the file cannot be decoded or the copy cannot be written.
	 */
	public static String saveBit(String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) > MAX_SIDE * sample) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
				bitmap = rotated;
			}
		}
		File dir = IMFileAccessor.isExistExternalStore() ? IMFileAccessor.getImagePathName() : null;
		if (dir == null) {
			dir = new File(filePath).getAbsoluteFile().getParentFile();
		}
		File out = new File(dir, DemoUtils.md5(filePath + System.currentTimeMillis()) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
				return null;
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.e("PictureUtil", "save " + out + " failed", e);
			return null;
		} finally {
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
