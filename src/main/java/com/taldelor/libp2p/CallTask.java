/*
 * Starts an outgoing call when run, passing the target and the video flag to
 * PeerConnectionClient.doCall. Both values are fixed at construction.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：发起呼叫
 */
class CallTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;
    private final boolean useVideo;

    CallTask(PeerConnectionClient client, String target, boolean useVideo) {
        this.client = client;
        this.target = target;
        this.useVideo = useVideo;
    }

    @Override
    public void run() {
        client.doCall(target, useVideo);
    }
}
