/*
 * Hands one signalling message, made of its sender, numeric type and body, to
 * PeerConnectionClient.handleMessage when run.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：处理对方发来的信令
 */
class MessageTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;
    private final int type;
    private final String body;

    MessageTask(PeerConnectionClient client, String target, int type, String body) {
        this.client = client;
        this.target = target;
        this.type = type;
        this.body = body;
    }

    @Override
    public void run() {
        client.handleMessage(target, type, body);
    }
}
