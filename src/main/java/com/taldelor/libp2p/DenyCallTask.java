/*
 * Rejects the incoming call from target when run, forwarding the target, fixed at construction, to
 * PeerConnectionClient.doDenyCall.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：拒接来电
 */
class DenyCallTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;

    DenyCallTask(PeerConnectionClient client, String target) {
        this.client = client;
        this.target = target;
    }

    @Override
    public void run() {
        client.doDenyCall(target);
    }
}
