/*
 * Current wall-clock time in whole seconds, made by integer division of the millisecond clock.
 */
package com.taldelor.api.utils;

public class TimeUtil {
    /**
     * 当前时间，秒
     */
    public static long getCurrentTime() {
        // Division truncates, so 2999 ms gives 2.
        return System.currentTimeMillis() / 1000;
    }
}
