/*
 * Wraps the acceptance of a call from target as a Runnable; running it only forwards the target,
 * fixed at construction, to PeerConnectionClient.doAcceptCall.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：接听来电
 */
class AcceptCallTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;

    AcceptCallTask(PeerConnectionClient client, String target) {
        this.client = client;
        this.target = target;
    }

    @Override
    public void run() {
        client.doAcceptCall(target);
    }
}
