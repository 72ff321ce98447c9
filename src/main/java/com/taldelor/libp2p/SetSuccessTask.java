/*
 * Moves negotiation on after either description has been set.
 */
package com.taldelor.libp2p;

/**
 * 工作线程：描述设置成功。来电方收到 offer 后创建 answer；双方描述都设置后交换缓存的 candidate 并开始超时计时
 */
class SetSuccessTask implements Runnable {
    private final PeerConnectionClient client;

    SetSuccessTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Nothing is done until a remote description exists, so on the calling side the success of
        // setting its own offer returns here.
        if (client.peerConnection == null || client.peerConnection.getRemoteDescription() == null) return;
        // A remote description without a local one means an offer was just applied on the
        // receiving side, so an answer is created, with the client as observer for the result.
        if (client.peerConnection.getLocalDescription() == null) {
            client.peerConnection.createAnswer(client, client.mediaConstraints);
            return;
        }
        // The flag is set before draining, so local candidates gathered from now on are sent
        // directly by IceCandidateTask. Then both queues are drained and the timeout starts.
        client.setRemoteDescriptionSet(true);
        client.drainRemoteCandidates();
        client.drainLocalCandidates();
        client.startTimeout();
    }
}
