/*
 * Reports a general connection failure to the client's error handling with the fixed message
 * "PeerConnection error".
 */
package com.taldelor.libp2p;

/**
 * 工作线程：连接出错
 */
class IceErrorTask implements Runnable {
    private final PeerConnectionClient client;

    IceErrorTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.handleError("PeerConnection error");
    }
}
