/*
 * Passes an error message to the client's listener when run. The listener is read at run time, and
 * nothing happens when it is null.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：通知错误
 */
class ErrorTask implements Runnable {
    private final PeerConnectionClient client;
    private final String msg;

    ErrorTask(PeerConnectionClient client, String msg) {
        this.client = client;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onError(msg);
    }
}
