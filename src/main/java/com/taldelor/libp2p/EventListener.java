package com.taldelor.libp2p;

/**
 * 录制的视频流已准备好时调用 onReceiveLocalVideo
 * 对方的视频流已准备好时调用 onReceiveRemoteVideo
 */
public interface EventListener {
    /**
     * 客户端调用管理器的了 call 方法，收到对方的消息
     * @param target
     * @param event
     */
    void onCallEvent(String target, Event event);

    /**
     * 客户端调用管理器的了 call 方法，并收到对方的应答之后
     * @param target
     */
    void onConnected(String target);

    /**
     * 发生了错误
     * @param msg
     */
    void onError(String msg);

    /**
     * 接收到对方来电
     * @param target
     * @param useVideo
     */
    void onReceiveCall(String target, boolean useVideo);

    /**
     * 录制的视频流已准备好
     */
    void onReceiveLocalVideo();

    /**
     * 对方的视频流已准备好
     */
    void onReceiveRemoteVideo();
}
