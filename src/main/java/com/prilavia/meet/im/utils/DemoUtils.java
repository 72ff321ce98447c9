package com.prilavia.meet.im.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECNetworkType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 聊天工具类
 */
public class DemoUtils {

	/** AMR-NB 每帧字节数(不含帧头), 按帧类型 0-15 */
	private static final int[] AMR_FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Length of a voice file in whole seconds (rounded down): an AMR file is measured by its
	 * frames (20 ms each), any other file by its metadata. 0 when the file is missing or
	 * unreadable.
	 */
	public static int calculateVoiceTime(String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return 0;
		}
		long frames = amrFrameCount(filePath);
		if (frames >= 0) {
			return (int) (frames * 20 / 1000);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/** Number of frames of an AMR-NB file, or -1 when the file is not one. */
	private static long amrFrameCount(String filePath) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(filePath));
			byte[] magic = new byte[6];
			in.readFully(magic);
			if (!"#!AMR\n".equals(new String(magic, "ISO-8859-1"))) {
				return -1;
			}
			long frames = 0;
			int header;
			while ((header = in.read()) != -1) {
				int size = AMR_FRAME_SIZES[(header >> 3) & 0x0F];
				if (in.skipBytes(size) < size) {
					break;
				}
				frames++;
			}
			return frames;
		} catch (IOException e) {
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Reads only the picture's size (outWidth, outHeight, outMimeType); no bitmap is decoded.
	 */
	public static BitmapFactory.Options getBitmapOptions(String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		return options;
	}

	/**
	 * 在线设备名称
	 */
	public static String getDeviceWithType(ECDeviceType deviceType) {
		if (deviceType == null) {
			return "未知";
		}
		switch (deviceType) {
		case ANDROID_PHONE:
			return "Android手机";
		case IPHONE:
			return "iPhone手机";
		case PC:
			return "PC客户端";
		case WEB:
			return "Web";
		default:
			return "未知";
		}
	}

	/**
	 * 在线网络名称
	 */
	public static String getNetWorkWithType(ECNetworkType networkType) {
		if (networkType == null) {
			return "未知";
		}
		switch (networkType) {
		case WIFI:
			return "WIFI";
		case MOBILE:
			return "移动网络";
		default:
			return "未知";
		}
	}
}
