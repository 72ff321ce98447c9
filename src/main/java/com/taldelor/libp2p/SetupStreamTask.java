/*
 * Tells the listener that the local stream is ready to show, calling onReceiveLocalVideo only when
 * a listener is set.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：本地的流已准备好
 */
class SetupStreamTask implements Runnable {
    private final PeerConnectionClient client;

    SetupStreamTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onReceiveLocalVideo();
    }
}
