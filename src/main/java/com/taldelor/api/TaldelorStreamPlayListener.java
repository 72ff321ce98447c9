/*
 * Follows one startPlayStream call: start, progress from 0 to 1, then stop.
 */
package com.taldelor.api;

/**
 * 语音流播放进度：开始、进度（0 到 1）、结束
 */
public interface TaldelorStreamPlayListener {
    public void onPlayStart();

    public void onPlaying(float progress);

    public void onPlayStop();
}
