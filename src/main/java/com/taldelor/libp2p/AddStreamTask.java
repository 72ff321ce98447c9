/*
 * Carries a remote MediaStream received by the connection to PeerConnectionClient.addRemoteStream,
 * so the stream reaches the client on whichever thread runs the task.
 */
package com.taldelor.libp2p;

import org.webrtc.MediaStream;

/**
 * 工作线程：收到对方的媒体流
 */
class AddStreamTask implements Runnable {
    private final PeerConnectionClient client;
    private final MediaStream mediaStream;

    AddStreamTask(PeerConnectionClient client, MediaStream mediaStream) {
        this.client = client;
        this.mediaStream = mediaStream;
    }

    @Override
    public void run() {
        client.addRemoteStream(mediaStream);
    }
}
