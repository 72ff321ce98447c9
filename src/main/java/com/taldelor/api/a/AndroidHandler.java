/*
 * Hands every post, delayed post and removal to one Handler, so the Runnables run on its Looper's
 * thread. The no-argument constructor uses the main looper.
 */
package com.taldelor.api.a;

import android.os.Handler;
import android.os.Looper;

import com.taldelor.api.absl.AbsHandler;

/**
 * Android 的 AbsHandler：无参为主线程，带 Looper 为该线程
 */
public class AndroidHandler extends AbsHandler {
    private final Handler handler;

    public AndroidHandler() {
        this(Looper.getMainLooper());
    }

    public AndroidHandler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable r) {
        // Only pending posts of this exact Runnable instance are dropped.
        handler.removeCallbacks(r);
    }
}
