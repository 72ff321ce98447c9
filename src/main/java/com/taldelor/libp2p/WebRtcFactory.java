/*
 * Lazily creates one PeerConnectionFactory on the first request and returns that same one
 * afterwards. The method is synchronized, so concurrent first calls still create only one.
 */
package com.taldelor.libp2p;

import org.webrtc.PeerConnectionFactory;

/**
 * 进程内共用的 PeerConnectionFactory
 */
public class WebRtcFactory {
    private static PeerConnectionFactory factory;

    public static synchronized PeerConnectionFactory getFactory() {
        if (factory == null) factory = new PeerConnectionFactory();
        return factory;
    }
}
