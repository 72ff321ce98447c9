/*
 * Logging chosen by init: with a platform Context it goes to android.util.Log, otherwise to
 * standard error. Until init runs, it writes to standard error under the default tag.
 */
package com.taldelor.api.utils;

import com.taldelor.api.absl.AbsContext;

/**
 * SDK 日志：Android 上写到 logcat，其他平台写到标准错误
 */
public class Log {
    private static boolean onAndroid;
    private static String tag = "TaldelorAPI";

    public static void init(AbsContext context, String logTag) {
        onAndroid = context != null && context.getContext() != null;
        tag = logTag;
    }

    public static void d(String msg) {
        if (onAndroid) android.util.Log.d(tag, msg);
        else System.err.println(tag + ": " + msg);
    }

    public static void e(String msg, Throwable t) {
        // Off Android the throwable is printed only by its toString, without a stack trace.
        if (onAndroid) android.util.Log.e(tag, msg, t);
        else System.err.println(tag + ": " + msg + " " + t);
    }
}
