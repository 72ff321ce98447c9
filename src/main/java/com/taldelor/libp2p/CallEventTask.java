/*
 * Delivers a call event for target to the client's listener. The listener is read when the task
 * runs, and nothing happens if it is null then.
 */
package com.taldelor.libp2p;

/**
 * UI 线程：通知呼叫事件
 */
class CallEventTask implements Runnable {
    private final PeerConnectionClient client;
    private final String target;
    private final Event event;

    CallEventTask(PeerConnectionClient client, String target, Event event) {
        this.client = client;
        this.target = target;
        this.event = event;
    }

    @Override
    public void run() {
        if (client.listener != null) client.listener.onCallEvent(target, event);
    }
}
