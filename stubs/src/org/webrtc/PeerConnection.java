/*
 * Stand-in for WebRTC's org.webrtc.PeerConnection (the WebRTC library is not served for the JVM).
 * It keeps the offer/answer state the way a peer connection does and reports on its own signalling
 * thread: a created offer or answer, the descriptions set, one local ICE candidate once the local
 * description is set, the remote stream once the remote one is set, and CONNECTED once both
 * descriptions are set and a candidate of the other peer has been added (the candidates travel
 * through the app's signalling). No network path is probed and no audio or video is carried.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Imitates WebRTC's PeerConnection on one shared daemon signalling thread: each call queues its
 * work there, and queued work is dropped once close() has run. Unlike the library, it probes no
 * network, ignores the ICE servers and never reports onSignalingChange. The one local candidate is
 * a fixed loopback host address whose port counts up from 50001 across all connections.
 */
public class PeerConnection {

    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onError();

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final ExecutorService signaling = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "webrtc-signaling");
            t.setDaemon(true);
            return t;
        }
    });
    private static final AtomicInteger ports = new AtomicInteger(50000);

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(wantsVideo(constraints))));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                SessionDescription offer = getRemoteDescription();
                if (offer == null || offer.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("no remote offer to answer");
                    return;
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(offer.description.contains("m=video"))));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    localDescription = sdp;
                }
                sdpObserver.onSetSuccess();
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + ports.incrementAndGet() + " typ host generation 0"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
                checkConnected();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        run(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    remoteDescription = sdp;
                }
                sdpObserver.onSetSuccess();
                observer.onAddStream(new MediaStream("remote"));
                checkConnected();
            }
        });
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(final IceCandidate candidate) {
        run(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    remoteCandidates.add(candidate);
                }
                checkConnected();
            }
        });
        // Always true here, even before the candidate is stored, whereas the library reports
        // whether it accepted the candidate.
        return true;
    }

    public boolean addStream(MediaStream stream, MediaConstraints constraints) {
        synchronized (this) {
            localStreams.add(stream);
        }
        return true;
    }

    public synchronized void close() {
        closed = true;
        iceState = IceConnectionState.CLOSED;
    }

    public synchronized void dispose() {
        close();
        localStreams.clear();
        remoteCandidates.clear();
    }

    /** Reports CONNECTED once both descriptions are set and the other peer's address is known. */
    private void checkConnected() {
        synchronized (this) {
            // The state moves past NEW at most once and never reaches COMPLETED, FAILED or
            // DISCONNECTED, unlike the library's state changes.
            if (iceState != IceConnectionState.NEW || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()) {
                return;
            }
            iceState = IceConnectionState.CONNECTED;
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }

    /** Runs the work on the signalling thread unless the connection has been closed meanwhile. */
    private void run(final Runnable work) {
        signaling.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    if (closed) {
                        return;
                    }
                }
                work.run();
            }
        });
    }

    private static boolean wantsVideo(MediaConstraints constraints) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if ("OfferToReceiveVideo".equals(pair.getKey()) && "true".equals(pair.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String sdp(boolean video) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sb.append("m=audio 9 RTP/SAVPF 111 103\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n");
        if (video) {
            sb.append("m=video 9 RTP/SAVPF 100\r\na=rtpmap:100 VP8/90000\r\n");
        }
        return sb.toString();
    }
}
