package com.taldelor.api.d;

import com.taldelor.api.absl.AbsHttpQueue;

/**
 * 非 Android 平台的 HTTP 队列
 */
public class JavaHttpQueueFactory {
    public static AbsHttpQueue createQueue(String username) {
        return new AbsHttpQueue(username);
    }
}
