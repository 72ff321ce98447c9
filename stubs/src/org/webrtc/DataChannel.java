/*
 * Stand-in for WebRTC's org.webrtc.DataChannel (the WebRTC library is not served for the JVM):
 * named only as a type in the observer; no data channel is opened here.
 */
package org.webrtc;

public class DataChannel {
}
