/*
 * Runs one peer-to-peer audio or video call at a time over WebRTC, with signaling carried as
 * numbered JSON messages through an IP2PMessageSender. The call-control methods and the WebRTC
 * callbacks that act on events only post task objects to a single "peer" HandlerThread, so session
 * state is changed from that one thread, while listener notifications are posted through
 * uiHandler. An outgoing call runs doCall, createPeerConnection, setupLocalStream and then
 * createOffer. An incoming call stores the offer in handleMessage and applies it in doAcceptCall.
 * Remote ICE candidates are queued until the remote description is set, and resetSession returns
 * the session fields to the Idle state.
 */
package com.taldelor.libp2p;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.taldelor.libp2p.im.IP2PMessageSender;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SdpSettings;
import org.webrtc.SessionDescription;

public class PeerConnectionClient implements PeerConnection.Observer, SdpObserver{
    /**
     * Peer id of the current session: set by doCall or an incoming offer, cleared by resetSession,
     * and compared against senders in handleMessage and against the arguments of accept, deny and
     * cancel.
     */
    String target;
    PeerConnection peerConnection;
    VideoStream remoteStream;
    private VideoStream localStream;
    /**
     * Bound to the looper of the thread that first calls getInstance; every listener notification
     * is posted through it.
     */
    Handler uiHandler = new Handler();
    /**
     * Created fresh in createPeerConnection; remote candidates wait here until the remote
     * description is set, and drainRemoteCandidates sets it to null after flushing a non-empty
     * queue.
     */
    LinkedList<IceCandidate> pendingRemoteCandidates;
    LinkedList<IceCandidate> pendingLocalCandidates;
    private IP2PMessageSender messageSender;
    /**
     * Offer from a type 0 message, kept until doAcceptCall applies it as the remote description.
     */
    SessionDescription sessionDescription;
    /**
     * Built in createPeerConnection and used for addStream and createOffer, not for creating the
     * connection itself.
     */
    MediaConstraints mediaConstraints;
    boolean hasVideo;

    boolean callEventReceived;// 是否收到客户端的应答

    boolean remoteDescriptionSet;
    /**
     * 呼叫超时定时器
     */
    Timer timeoutTimer;

    Context context;

    /**
     * Returns to Idle only through resetSession; most commands check it first and log or report an
     * error on a mismatch.
     */
    CallState callState = CallState.Idle;
    EventListener listener;

    SdpSettings sdpSettings = new SdpSettings();

    /**
     * Created by init and null until then, so init must run before any method that posts to it.
     */
    private Handler workHandler;// IPC 只用一个线程
    /**
     * Shared by every connection the singleton creates; the static block adds one STUN server.
     */
    private static List iceServers = new ArrayList();
    private static PeerConnectionClient instance;

    static {
        iceServers.add(new PeerConnection.IceServer("stun:stun.p2p.example:3478"));
    }

    private PeerConnectionClient() {
    }

    /**
     * Synchronized so that concurrent first calls get the same lazily created instance.
     */
    static synchronized public PeerConnectionClient getInstance(){
        if (instance == null) instance = new PeerConnectionClient();
        return instance;
    }

    /**
     * prepareView runs on the calling thread, while attaching is posted to the view's own queue; a
     * null stream does nothing and a null group only prepares the view.
     */
    private void attachVideoView(VideoStream vStream, final ViewGroup viewGroup){
        if (vStream != null) {
            vStream.prepareView();
            if (viewGroup != null) {
                viewGroup.post(new AttachViewTask(this, viewGroup, vStream));
            }
        }
    }

    // 回调函数，本方是否拨通对方
    private void onCallEvent(Event type, String payload, final String target){
        Log.d("PeerConnectionClient", "_onCallEvent " + type);
        // Set for every event type, including the local USER_IGNORED; case 11 of handleMessage
        // reads it.
        callEventReceived = true;

        switch (type) {

            case CALL_ACCEPTED:
                // An answer arriving after the session was reset is dropped, and the early return
                // also skips the listener.
                if (peerConnection == null){
                    Log.d("PeerConnectionClient", "session closed!!");
                    return;
                }
                callState = CallState.Connecting;
                // The answer goes through preferISAC, like the stored offer, before becoming the
                // remote description; the outcome arrives via onSetSuccess or onSetFailure.
                payload = sdpSettings.preferISAC(payload);
                peerConnection.setRemoteDescription(this,
                        new SessionDescription(SessionDescription.Type.ANSWER, payload));


                break;
            case CALL_ENDED:
            case USER_BUSY:
            case USER_OFFLINE:
            case USER_NOT_RESPOND:
                // Ending, busy, offline and no-response events tear the session down;
                // CALL_ACCEPTED and USER_IGNORED keep it.
                resetSession();
                break;
            default:
                break;
        }

        if (listener != null){
            uiHandler.post(new CallEventTask(this, target, type));
        }
    }

    // 接听来电
    void doAcceptCall(String target){
        // Valid only while an offer is waiting; the state and target checks just log and post no
        // error event.
        if (callState != CallState.IncomingCall){
            Log.e("PeerConnectionClient", "Wrong state: " + callState);
            return;
        }

        if (!target.equals(this.target)){
            Log.e("PeerConnectionClient", "Wrong target. Current: " + this.target);
            return;
        }

        // hasVideo, taken from the stored offer, decides in createPeerConnection whether video
        // reception is requested.
        callState = CallState.Connecting;
        createPeerConnection();
        if (!setupLocalStream(hasVideo, true)) {
            handleError("Setup Local Stream Failed");
        } else {
            peerConnection.setRemoteDescription(this, sessionDescription);
        }
    }

    // 处理对方发来的消息
    void handleMessage(String target, int type, String body){
        Log.d("PeerConnectionClient", "onMessage: " + target + " type: \n" + type + " data: " + body);
        // Types 1 to 5 must come from the current target; types 0, 10 and 11 are accepted from any
        // sender.
        if (type >= 1 && type <= 5 && !isFromTarget(target)) {
            Log.e("PeerConnectionClient", "Wrong sender: " + target + ". Current: " + this.target);
            return;
        }
        String json;
        if (body != null) {
            // Unescapes JSON-escaped slashes before parsing, e.g. a body holding a\/b becomes a/b.
            json = body.replaceAll("\\\\/", "/");
        } else {
            json = null;
        }
        JSONObject message;
        Object data;
        // A null or empty body leaves both message and data null; a body without a Data key gives
        // null data.
        if (!TextUtils.isEmpty(json)) {
            try {
                message = new JSONObject(json);
                if (message.has(MessageKey.Data.toString())) {
                    data = message.get(MessageKey.Data.toString());
                } else {
                    data = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handleError("Parse json failed: " + e.getMessage());
                return;
            }
        } else {
            data = null;
            message = null;
        }

        switch (type) {
            case 0:
                try {
                    boolean useVideo = message.getBoolean(MessageKey.HasVideo.toString());
                    String sdp = data.toString();
                    Log.d("PeerConnectionClient", "_onReceiveCall");
                    // An offer during any active session is answered with type 5 to its sender and
                    // reported locally as USER_IGNORED, leaving the current session untouched.
                    if (callState != CallState.Idle) {
                        if (target != null) {
                            sendMessage(target, 5, null);
                            onCallEvent(Event.USER_IGNORED, null, target);
                        }
                        break;
                    }
                    // No connection is built yet; the offer waits for acceptCall, and denyCall or
                    // endCall can discard it.
                    callState = CallState.IncomingCall;
                    this.target = target;
                    hasVideo = useVideo;
                    sessionDescription = new SessionDescription(SessionDescription.Type.OFFER,
                            sdpSettings.preferISAC(sdp));
                    if (listener != null) {
                        uiHandler.post(new ReceiveCallTask(this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleError("Parse json failed: " + e.getMessage());
                }
                break;
            case 1:
                Log.d("PeerConnectionClient", "received answer");
                onCallEvent(Event.CALL_ACCEPTED, data.toString(), this.target);
                break;
            case 2:
            // doDenyCall sends type 2 and cancelCall sends type 3; both end the call here.
            case 3:
                onCallEvent(Event.CALL_ENDED, null, this.target);
                break;
            case 4:
                try {
                    // Field names mirror createIceCandidateMessage: id is sdpMid, label is
                    // sdpMLineIndex, candidate is the SDP line.
                    JSONObject body4 = (JSONObject) data;
                    IceCandidate candidate = new IceCandidate(body4.getString("id"), body4.getInt("label"),
                            body4.getString("candidate"));
                    Log.d("PeerConnectionClient", "received candidate");
                    if (remoteDescriptionSet) {
                        addRemoteIceCandidate(candidate);
                        break;
                    }
                    // 远端描述尚未设置，先缓存
                    if (pendingRemoteCandidates != null) {
                        // When the queue is null, before createPeerConnection or after
                        // drainRemoteCandidates, the candidate is not kept.
                        synchronized (pendingRemoteCandidates) {
                            if (pendingRemoteCandidates != null) {
                                pendingRemoteCandidates.add(candidate);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleError("Parse json failed: " + e.getMessage());
                }
                break;
            case 5:
                onCallEvent(Event.USER_BUSY, null, this.target);
                break;
            case 10:
                onCallEvent(Event.USER_NOT_RESPOND, null, this.target);
                break;
            case 11:
                // An offline report that comes after the peer has already replied is handled as an
                // error through handleError instead of as USER_OFFLINE.
                if (callEventReceived) {
                    handleError("User Offline!");
                    break;
                }
                onCallEvent(Event.USER_OFFLINE, null, this.target);
                break;
            default:
                break;
        }
    }

    private boolean isFromTarget(String sender){
        // A null sender never matches, even when no target is set.
        return sender != null && sender.equals(this.target);
    }

    // 发起呼叫
    void doCall(String target, boolean useVideo){
        // Only one session at a time.
        if (callState != CallState.Idle) {
            handleError("Falid to launch call. State " + callState);
            return;
        }
        // State, hasVideo and target are set before createPeerConnection, so the constraints and
        // any error path see the new call.
        callState = CallState.Calling;
        hasVideo = useVideo;
        this.target = target;
        createPeerConnection();
        if (!setupLocalStream(hasVideo, true)) {
            handleError("Setup Local Stream Failed");
        } else {
            // The created offer comes back through onCreateSuccess or onCreateFailure.
            peerConnection.createOffer(this, mediaConstraints);
        }
    }

    // 始终标记为已设置
    void setRemoteDescriptionSet(boolean set){
        remoteDescriptionSet = true;
    }

    /**
     * Wraps the remote MediaStream in a new VideoStream and announces it through the UI handler; a
     * null stream goes to handleError and returns false.
     */
    boolean addRemoteStream(MediaStream mediaStream){
        if (mediaStream == null) {
            handleError("Add Stream Failed!");
            return false;
        }
        remoteStream = new VideoStream();
        remoteStream.setMediaStream(mediaStream);
        uiHandler.post(new RemoteVideoReadyTask(this));
        return true;
    }

    // 拒接来电
    void doDenyCall(String target){
        if (callState != CallState.IncomingCall){
            Log.e("PeerConnectionClient", "Wrong state: " + callState);
            return;
        }

        if (!target.equals(this.target)){
            Log.e("PeerConnectionClient", "Wrong target. Current: " + this.target);
            return;
        }

        // The peer is messaged before resetSession, which clears target.
        sendMessage(this.target, 2, null);
        resetSession();
    }

    // 挂断当前通话
    void cancelCall(String target){
        // Allowed in any non-Idle state, so it ends outgoing, incoming and connected calls alike.
        if (callState == CallState.Idle){
            Log.e("PeerConnectionClient", "Wrong state: " + callState);
            return;
        }

        if (!target.equals(this.target)){
            Log.e("PeerConnectionClient", "Wrong target. Current: " + this.target);
            return;
        }

        // Type 3 goes out before resetSession clears target.
        sendMessage(this.target, 3, null);
        resetSession();

    }

    // 发消息，只有 messageSender 不为空的时候则发送
    private void sendMessage(String target, int type, JSONObject data){
        // Without a sender, messages are dropped; null data is sent as an empty JSON object.
        if (messageSender != null){
            if (data == null) data = new JSONObject();
            messageSender.sendMessage(target, type, data.toString());
        }
    }

    // offer 用类型 0，answer 用类型 1
    void sendSessionDescription(String target, SessionDescription sd){
        int type;
        if (sd.type == SessionDescription.Type.OFFER) {
            type = 0;
        } else {
            type = 1;
        }
        // These numbers match cases 0 and 1 of handleMessage on the receiving side; a null result
        // means createSdpMessage already ran handleError.
        JSONObject json = createSdpMessage(type, sd);
        if (json != null) sendMessage(target, type, json);
    }

    void sendIceCandidate(String target, IceCandidate candidate){
        JSONObject json = createIceCandidateMessage(candidate);
        // Sent as type 4 and parsed by case 4 of handleMessage.
        if (json != null) sendMessage(target, 4, json);
    }

    private boolean setupLocalStream(boolean useVideo, boolean usefrontCamera){
        // SetupStreamTask is posted to the UI handler, and the boolean from addStream tells the
        // caller whether to report an error; peerConnection and mediaConstraints must already
        // exist.
        StreamConfig cfg = new StreamConfig(useVideo, true);
        localStream = new VideoStream(cfg);
        uiHandler.post(new SetupStreamTask(this));
        return this.peerConnection.addStream(localStream.getMediaStream(), this.mediaConstraints);
    }

    final void resetSession(){
        // Already Idle means nothing to release, so a second call does nothing more.
        if (callState != CallState.Idle) {
            callState = CallState.Idle;
            if (this.peerConnection != null) {
                // Closed before disposing, then nulled so later callbacks see the session as
                // closed and return early.
                this.peerConnection.close();
                this.peerConnection.dispose();
                this.peerConnection = null;
            }

            if (localStream != null) {
                localStream.release();
                localStream = null;
            }
            if (remoteStream != null){
                remoteStream.release();
                remoteStream = null;
            }

            // Queues are emptied but kept; createPeerConnection replaces them for the next
            // session.
            if (pendingRemoteCandidates != null) {
                pendingRemoteCandidates.clear();
            }
            if (pendingLocalCandidates != null) {
                pendingLocalCandidates.clear();
            }
            cancelTimeout();
            mediaConstraints = null;

            target = null;
            callEventReceived = false;
            remoteDescriptionSet = false;
            hasVideo = false;
            sessionDescription = null;
        }
    }

    void handleError(String msg){
        Log.e("PeerConnectionClient", "error: " + msg);
        // Errors after the session has ended are only logged and never reach the listener.
        if (callState == CallState.Idle){
            Log.d("PeerConnectionClient","session closed!!");
            return;
        }

        // An outgoing call is dropped locally with no message; in any other state cancelCall sends
        // type 3 first.
        if (callState == CallState.Calling) resetSession();
        else cancelCall(target);

        if (listener != null){
            uiHandler.post(new ErrorTask(this, msg));
        }
    }

    private void addRemoteIceCandidate(IceCandidate candidate){
        if (peerConnection != null) {
            // Any remote candidate that reaches the connection cancels the call timeout.
            cancelTimeout();
            peerConnection.addIceCandidate(candidate);
        }
    }

    private static JSONObject newJsonObject(){
        return new JSONObject();
    }

    /**
     * Builds a JSON object with the SDP under Data, plus HasVideo for type 0; on failure it runs
     * handleError and returns null.
     */
    private JSONObject createSdpMessage(int type, SessionDescription sd) {
        JSONObject json = newJsonObject();
        try {
            json.put(MessageKey.Data.toString(), sd.description);
            if (type == 0) json.put(MessageKey.HasVideo.toString(), hasVideo);
        } catch (JSONException e) {
            handleError("JSON Error: " + e.getMessage());
            return null;
        }
        Log.d("PeerConnectionClient", "createSDP " + json);
        return json;
    }

    /**
     * Nests the candidate fields under Data; a JSON failure runs handleError and returns null.
     */
    private JSONObject createIceCandidateMessage(IceCandidate candidate){
        JSONObject body = new JSONObject();
        JSONObject json = newJsonObject();
        try {
            body.put("label", candidate.sdpMLineIndex);
            body.put("id", candidate.sdpMid);
            body.put("candidate", candidate.sdp);
            json.put(MessageKey.Data.toString(), body);
        } catch (JSONException e) {
            handleError("JSON Error: " + e.getMessage());
            return null;
        }
        Log.d("PeerConnectionClient", "createIceCandidate " + json);
        return json;
    }

    // 把缓存的远端 candidate 加入连接，之后不再缓存
    void drainRemoteCandidates(){
        // After a non-empty queue is flushed it becomes null; an empty queue is kept.
        synchronized (pendingRemoteCandidates) {
            if (pendingRemoteCandidates != null && pendingRemoteCandidates.size() != 0) {
                for (IceCandidate candidate : pendingRemoteCandidates) {
                    addRemoteIceCandidate(candidate);
                }
                pendingRemoteCandidates = null;
            }
        }
    }

    boolean remoteCandidatesPending(){
        return pendingRemoteCandidates != null && pendingRemoteCandidates.size() > 0;
    }

    // 启动呼叫超时定时器
    void startTimeout(){
        // While a timeout is pending, further calls change nothing; TimeoutTask runs once after
        // 10000 ms unless cancelTimeout runs first.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            TimeoutTask task = new TimeoutTask(this);
            timeoutTimer.schedule(task, 10000L);
        }
    }

    // 发送缓存的本地 candidate
    void drainLocalCandidates(){
        // Each candidate goes to the current target; the list is cleared but kept.
        if (pendingLocalCandidates != null && pendingLocalCandidates.size() != 0) {
            for (IceCandidate candidate : pendingLocalCandidates) {
                sendIceCandidate(target, candidate);
            }
            pendingLocalCandidates.clear();
        }
    }

    void onReady(){
        Log.d("PeerConnectionClient", "_onReady");
        if (peerConnection == null) {
            Log.d("PeerConnectionClient", "session closed!!");
            return;
        }
        // Marks the call Connected and stops the timeout; ignored once the session has been reset.
        callState = CallState.Connected;
        cancelTimeout();
        if (listener != null) {
            uiHandler.post(new ConnectedTask(this));
        }
    }

    // 初始化之后创建
    final void createPeerConnection(){
        // An existing connection is reused; otherwise WebRTC globals are initialized with the
        // context from init, throwing if that fails.
        if (this.peerConnection == null){
            if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true, null)) {
                throw new RuntimeException("Initialize PeerConnection failed!");
            }

            Log.d("PeerConnectionClient", "Create PeerConnection...");
            callEventReceived = false;

            // Audio reception is always requested: a voice call gets only OfferToReceiveAudio,
            // while a video call gets both keys.
            mediaConstraints = new MediaConstraints();
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            // 带视频才加视频接收
            if (hasVideo) {
                mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            }


            pendingRemoteCandidates = new LinkedList<>();
            pendingLocalCandidates = new LinkedList<>();
            // Built with empty constraints and this object as observer, so connection and ICE
            // events return to the overridden methods below.
            this.peerConnection = WebRtcFactory.getFactory().createPeerConnection(
                    iceServers, new MediaConstraints(), this);

            sdpSettings.setVideobandwidth(300);
        }
    }

    public void init(Context context){
        this.context = context;
        // Each call starts a new "peer" thread that becomes the work thread.
        HandlerThread thread = new HandlerThread("peer");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public void call(String target, boolean useVideo){
        // Returns at once; the call itself runs later on the work thread through CallTask.
        workHandler.post(new CallTask(this,target,useVideo));
    }

    public void acceptCall(String target){
        workHandler.post(new AcceptCallTask(this, target));
    }

    public void denyCall(String target){
        workHandler.post(new DenyCallTask(this, target));
    }

    public void endCall(String target){
        workHandler.post(new EndCallTask(this, target));
    }

    public void setP2PMsgSender(IP2PMessageSender p2PMsgSender) {
        this.messageSender = p2PMsgSender;
    }

    public IP2PMessageSender getP2pMsgSender(){
        return messageSender;
    }

    public void setLocalAudioEnabled(boolean enable){
        // Takes effect only while a local stream exists.
        if (localStream != null){
            localStream.setAudioEnabled(enable);
        }
    }

    public void setLocalVideoEnabled(boolean enable){
        if (localStream != null){
            localStream.setVideoEnabled(enable);
        }
    }

    public VideoStream getLocalStream(){
        return localStream;
    }

    public void setLocalVideoView(ViewGroup viewGroup){
        attachVideoView(localStream, viewGroup);
    }

    public VideoStream getRemoteStream(){
        return remoteStream;
    }

    public void setRemoteVideoView(ViewGroup viewGroup){
        attachVideoView(remoteStream, viewGroup);
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void dispose(){
        // Queued like the other commands, so it runs after any work already posted.
        workHandler.post(new DisposeTask(this));
    }

    final void cancelTimeout(){
        // Nulling the timer lets startTimeout schedule a new one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    public String getTarget() {
        return target;
    }

    // 回复的消息是否与目前的目标是同一个
    public void onSendResp(final int resp, final String target){
        // Only nonzero responses about the current target are passed on; zero or any other target
        // is ignored.
        if (resp != 0 && this.target != null) {
            if (this.target.equals(target))
                workHandler.post(new ResponseTask(this, resp));
        }
    }

    // 对方发来的消息
    public void onMessage(String target, int type, final String body) {
        // Handed to the work thread, so incoming signaling is processed in arrival order with the
        // other tasks.
        workHandler.post(new MessageTask(this, target, type, body));
    }

    //============== 本地事件开始 ====================
    @Override
    public void onAddStream(MediaStream mediaStream) {
        // WebRTC calls these observer methods on its own threads; those that act post a task to
        // workHandler instead of changing state here.
        Log.e("PeerConnectionClient", "onAddStream");
        workHandler.post(new AddStreamTask(this, mediaStream));
    }


    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Log.e("PeerConnectionClient","onIceCandidate");
        workHandler.post(new IceCandidateTask(this, candidate));
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onError() {
        workHandler.post(new IceErrorTask(this));
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
        Log.d("PeerConnectionClient", "onIceConnectionChange: " + iceConnectionState);
        workHandler.post(new IceStateTask(this, iceConnectionState));
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

        // Only logged; remoteStream stays until resetSession.
        Log.d("PeerConnectionClient","onRemoveStream");
    }

    @Override
    public void onSetFailure(final String s){
        Log.e("PeerConnectionClient", "onSetFailure: " + s);
        workHandler.post(new SetFailureTask(this, s));
    }

    @Override
    public void onSetSuccess() {
        Log.d("PeerConnectionClient", "onSetSuccess");
        // Both setRemoteDescription calls in this class pass this object as observer, so their
        // success lands here.
        workHandler.post(new SetSuccessTask(this));
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d("PeerConnectionClient","onCreateSuccess: " + sessionDescription.type);
        // The offer created by doCall arrives here and is handled on the work thread.
        workHandler.post(new CreateSuccessTask(this, sessionDescription));
    }

    @Override
    public void onCreateFailure(final String s){
        Log.e("PeerConnectionClient","onCreateFailure: " + s);
        workHandler.post(new CreateFailureTask(this, s));
    }
    // ============= 本地事件结束 ========================

}
