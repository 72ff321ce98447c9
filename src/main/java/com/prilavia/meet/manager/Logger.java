/*
 * Wraps android.util.Log for four levels. Each call passes through only while the compile-time
 * DEBUG flag is true.
 */
package com.prilavia.meet.manager;

import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时不输出任何日志
 */
public class Logger {

    /**
     * Setting this to false makes every logging method do nothing.
     */
    private static final boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }
}
