/*
 * Maps ICE connection state changes onto the client. CONNECTED and COMPLETED call onReady, FAILED
 * and DISCONNECTED go to handleError, and every other state is ignored.
 */
package com.taldelor.libp2p;

import org.webrtc.PeerConnection;

/**
 * 工作线程：连接状态变化，连通即就绪，失败或断开按错误处理
 */
class IceStateTask implements Runnable {
    private final PeerConnectionClient client;
    private final PeerConnection.IceConnectionState state;

    IceStateTask(PeerConnectionClient client, PeerConnection.IceConnectionState state) {
        this.client = client;
        this.state = state;
    }

    @Override
    public void run() {
        switch (state) {
            // Both cases reach onReady, so a connection that passes through CONNECTED and then
            // COMPLETED calls it twice.
            case CONNECTED:
            case COMPLETED:
                client.onReady();
                break;
            case FAILED:
            case DISCONNECTED:
                // The message carries the state name, for example "ICE FAILED".
                client.handleError("ICE " + state);
                break;
            // NEW, CHECKING, CLOSED and any other state fall through here, so closing the
            // connection raises no error of its own.
            default:
                break;
        }
    }
}
