/*
 * Routes one local ICE candidate. Once the remote description has been set, the candidate goes
 * straight to the target; before that it joins pendingLocalCandidates.
 */
package com.taldelor.libp2p;

import org.webrtc.IceCandidate;

/**
 * 工作线程：本地 candidate，对方描述已设置则发送，否则先缓存
 */
class IceCandidateTask implements Runnable {
    private final PeerConnectionClient client;
    private final IceCandidate candidate;

    IceCandidateTask(PeerConnectionClient client, IceCandidate candidate) {
        this.client = client;
        this.candidate = candidate;
    }

    @Override
    public void run() {
        if (client.peerConnection == null) return;
        // SetSuccessTask sets remoteDescriptionSet and then calls drainLocalCandidates for the
        // queued ones, so candidates that come after that point bypass the queue.
        if (client.remoteDescriptionSet) client.sendIceCandidate(client.target, candidate);
        else client.pendingLocalCandidates.add(candidate);
    }
}
