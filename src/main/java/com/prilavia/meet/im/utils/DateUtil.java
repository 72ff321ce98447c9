package com.prilavia.meet.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * Formats a time in milliseconds. Style 1 is "yyyy-MM-dd HH:mm:ss", style 2 "yyyy-MM-dd".
	 * Style 3 is the chat header: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this
	 * year and "yyyy-MM-dd HH:mm" before that. Any other style gives style 1.
	 */
	public static String getDateString(long time, int style) {
		Date date = new Date(time);
		if (style == 2) {
			return format("yyyy-MM-dd", date);
		}
		if (style != 3) {
			return format("yyyy-MM-dd HH:mm:ss", date);
		}
		Calendar target = Calendar.getInstance();
		target.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (time >= startOfToday && time < startOfToday + 24L * 60 * 60 * 1000) {
			return format("HH:mm", date);
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (time >= today.getTimeInMillis() && time < startOfToday) {
			return "昨天 " + format("HH:mm", date);
		}
		if (target.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
