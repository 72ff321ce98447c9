/*
 * Applies a freshly created offer or answer as the local description, with the client as its
 * observer. It then sends the same description to the current target through the client's
 * signalling.
 */
package com.taldelor.libp2p;

import org.webrtc.SessionDescription;

/**
 * 工作线程：offer/answer 创建成功，设为本地描述并发给对方
 */
class CreateSuccessTask implements Runnable {
    private final PeerConnectionClient client;
    private final SessionDescription sdp;

    CreateSuccessTask(PeerConnectionClient client, SessionDescription sdp) {
        this.client = client;
        this.sdp = sdp;
    }

    @Override
    public void run() {
        // The connection is null once the session has been reset, so a callback that arrives late
        // is dropped here.
        if (client.peerConnection == null) return;
        client.peerConnection.setLocalDescription(client, sdp);
        client.sendSessionDescription(client.target, sdp);
    }
}
