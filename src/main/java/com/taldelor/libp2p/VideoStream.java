/*
 * Holds a media stream together with audio and video flags and a display View made on demand. The
 * no-argument constructor starts empty and gets its stream from setMediaStream. The StreamConfig
 * constructor asks the shared factory for a local stream labelled "ARDAMS" and takes the video
 * flag from the config. prepareView and getView work with AttachViewTask so the one View can move
 * between containers. release drops both references.
 */
package com.taldelor.libp2p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.webrtc.MediaStream;

/**
 * 媒体流及其显示用的 View：本地流按 StreamConfig 创建，远端流包装收到的 MediaStream
 */
public class VideoStream {
    private MediaStream mediaStream;
    /**
     * Audio starts enabled; video starts disabled unless the StreamConfig constructor sets it from
     * useVideo.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private View view;

    public VideoStream() {
    }

    public VideoStream(StreamConfig config) {
        mediaStream = WebRtcFactory.getFactory().createLocalMediaStream("ARDAMS");
        videoEnabled = config.useVideo;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    // 新的显示位置挂上之前，先把 View 从原来的父容器取下
    public void prepareView() {
        final View old = view;
        if (old != null && old.getParent() instanceof ViewGroup) {
            // The removal is posted to the View's own message queue rather than done at once, so
            // it runs on the thread that owns the View. The parent is checked again there because
            // the View may already have been moved.
            old.post(new Runnable() {
                @Override
                public void run() {
                    if (old.getParent() instanceof ViewGroup) ((ViewGroup) old.getParent()).removeView(old);
                }
            });
        }
    }

    // 显示用的 View，第一次使用时创建
    View getView(Context context) {
        // The same View is returned for every later call, so the context matters only on the first
        // call.
        if (view == null) view = new View(context);
        return view;
    }

    public void release() {
        // Only the references are cleared here; a later getView makes a new View.
        mediaStream = null;
        view = null;
    }
}
