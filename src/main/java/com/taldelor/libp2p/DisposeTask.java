/*
 * Ends the current session when run by calling PeerConnectionClient.resetSession; it carries
 * nothing but the client.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：结束当前会话并释放资源
 */
class DisposeTask implements Runnable {
    private final PeerConnectionClient client;

    DisposeTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.resetSession();
    }
}
