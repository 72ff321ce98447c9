/*
 * Tells the client's listener about an incoming call, giving the caller and whether it offers
 * video; nothing happens when no listener is set.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：通知来电（来电方在投递时取下）
 */
class ReceiveCallTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;
    private final boolean hasVideo;

    ReceiveCallTask(PeerConnectionClient client) {
        this.client = client;
        // target and hasVideo are copied at construction, so the listener hears the values from
        // the moment the task was posted, even if the client changes them later.
        this.target = client.target;
        this.hasVideo = client.hasVideo;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onReceiveCall(target, hasVideo);
    }
}
