/*
 * Hangs up when run by passing the target, fixed at construction, to
 * PeerConnectionClient.cancelCall.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：挂断当前通话
 */
class EndCallTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;

    EndCallTask(PeerConnectionClient client, String target) {
        this.client = client;
        this.target = target;
    }

    @Override
    public void run() {
        client.cancelCall(target);
    }
}
