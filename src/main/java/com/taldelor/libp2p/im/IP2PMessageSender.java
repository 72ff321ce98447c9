package com.taldelor.libp2p.im;

/**
 * Callers pass an id, an integer direction and the message text.
 */
public interface IP2PMessageSender {
    void sendMessage(String id, int direction, String msg);
}
