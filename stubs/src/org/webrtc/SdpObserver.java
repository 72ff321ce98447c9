/*
 * Stand-in for WebRTC's org.webrtc.SdpObserver (the WebRTC library is not served for the JVM):
 * the results of creating and setting session descriptions.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
