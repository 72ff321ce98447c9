/*
 * Stand-in for WebRTC's org.webrtc.IceCandidate (the WebRTC library is not served for the JVM):
 * one network address a peer offers, as it travels in signalling.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
