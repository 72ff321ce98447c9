/*
 * Stand-in for WebRTC's org.webrtc.MediaStream (the WebRTC library is not served for the JVM): a
 * named stream; no audio or video is carried here.
 */
package org.webrtc;

public class MediaStream {
    private final String label;

    public MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
