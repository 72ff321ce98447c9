/*
 * Timer callback that feeds message type 10 for the current target into onMessage. It runs on the
 * java.util.Timer's own thread and does nothing when no target is set.
 */
package com.taldelor.libp2p;

import java.util.TimerTask;

/**
 * 呼叫超时：连接在时限内没有建立，按对方无应答处理（消息类型 10）
 */
class TimeoutTask extends TimerTask {
    private final PeerConnectionClient client;

    TimeoutTask(PeerConnectionClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        String target = client.target;
        if (target != null) client.onMessage(target, 10, null);
    }
}
