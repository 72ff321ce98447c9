/*
 * Routes a failure to set the local or remote description into handleError, putting "Set SDP
 * failed: " in front of the message.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：设置本地或远端描述失败
 */
class SetFailureTask implements Runnable {
    private final PeerConnectionClient client;
    private final String msg;

    SetFailureTask(PeerConnectionClient client, String msg) {
        this.client = client;
        this.msg = msg;
    }

    @Override
    public void run() {
        client.handleError("Set SDP failed: " + msg);
    }
}
