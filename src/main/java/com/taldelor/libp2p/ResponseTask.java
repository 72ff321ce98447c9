/*
 * Treats a failed signalling delivery as message type 11 for the current target, fed through
 * handleMessage.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：信令没有送到当前目标（resp 非 0），按对方不在线处理
 */
class ResponseTask implements Runnable {
    private final PeerConnectionClient client;
    private final int resp;

    ResponseTask(PeerConnectionClient client, int resp) {
        this.client = client;
        this.resp = resp;
    }

    @Override
    public void run() {
        // The target is read at run time; with no current target the response is ignored.
        if (client.target != null) client.handleMessage(client.target, 11, null);
    }
}
