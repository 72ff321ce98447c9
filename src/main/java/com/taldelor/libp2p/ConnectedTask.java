/*
 * Reports to the client's listener that the call with a peer has connected, and is skipped when no
 * listener is set.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：通知已接通（目标在投递时取下）
 */
class ConnectedTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;

    ConnectedTask(PeerConnectionClient client) {
        this.client = client;
        // client.target is copied on the posting thread, so a later change to it before the task
        // runs does not alter which peer is reported.
        this.target = client.target;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onConnected(target);
    }
}
