/*
 * Turns a failed offer or answer creation into the client's error handling, putting "Create SDP
 * failed: " in front of the library's message.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：创建 offer/answer 失败
 */
class CreateFailureTask implements Runnable {
    private final PeerConnectionClient client;
    private final String msg;

    CreateFailureTask(PeerConnectionClient client, String msg) {
        this.client = client;
        this.msg = msg;
    }

    @Override
    public void run() {
        client.handleError("Create SDP failed: " + msg);
    }
}
