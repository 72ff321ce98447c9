/*
 * Stand-in for WebRTC's org.webrtc.SessionDescription (the WebRTC library is not served for the JVM):
 * an SDP offer or answer, its type and text.
 */
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
