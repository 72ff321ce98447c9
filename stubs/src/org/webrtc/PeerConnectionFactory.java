/*
 * Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (the WebRTC library is not served for the
 * JVM): makes the stand-in PeerConnection; there are no audio or video devices to set up.
 */
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    /** Sets up the library for the app's context: nothing to load here, so it always succeeds. */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo, Object renderEGLContext) {
        return true;
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }
}
