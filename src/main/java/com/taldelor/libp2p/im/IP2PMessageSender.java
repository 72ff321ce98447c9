package com.taldelor.libp2p.im;

/**
 * Callers pass an id, an integer signal type and the message text.
 */
public interface IP2PMessageSender {
    void sendMessage(String id, int type, String msg);
}
