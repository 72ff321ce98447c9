/*
 * Builds a new queue for the given username on every call, with nothing cached.
 */
package com.taldelor.api.net;

import com.taldelor.api.absl.AbsHttpQueue;

/**
 * Android 平台的 HTTP 队列
 */
public class AndroidHttpQueueFactory {
    public static AbsHttpQueue createQueue(String username) {
        return new AbsHttpQueue(username);
    }
}
