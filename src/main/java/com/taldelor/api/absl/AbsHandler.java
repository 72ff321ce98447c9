/*
 * Lets SDK code queue work without tying it to Android. AndroidHandler implements it.
 */
package com.taldelor.api.absl;

/**
 * 平台无关的消息线程：SDK 的回调和网络工作投递到这里
 */
public abstract class AbsHandler {
    public abstract void post(Runnable r);

    public abstract void postDelayed(Runnable r, long delayMillis);

    public abstract void removeCallbacks(Runnable r);
}
