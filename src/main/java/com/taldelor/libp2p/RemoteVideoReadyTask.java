/*
 * Tells the listener that the remote stream can be shown, calling onReceiveRemoteVideo only when a
 * listener is set at run time.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：对方的流已准备好
 */
class RemoteVideoReadyTask implements Runnable {
    private final PeerConnectionClient client;

    RemoteVideoReadyTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onReceiveRemoteVideo();
    }
}
