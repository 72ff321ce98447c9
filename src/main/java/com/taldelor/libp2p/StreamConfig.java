/*
 * Fixed pair of flags for a local stream: whether it carries video and which camera to use.
 * VideoStream's config constructor reads useVideo.
 */
package com.taldelor.libp2p;

/**
 * 本地媒体流配置
 */
public class StreamConfig {
    final boolean useVideo;
    final boolean useFrontCamera;

    public StreamConfig(boolean useVideo, boolean useFrontCamera) {
        this.useVideo = useVideo;
        this.useFrontCamera = useFrontCamera;
    }
}
