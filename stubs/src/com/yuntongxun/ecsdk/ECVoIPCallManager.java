/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECVoIPCallManager places, answers and ends voice calls (singleton from
 * ECDevice.getECVoIPCallManager) and keeps the call listener. For now calls are local records
 * only: makeCall gives a call id and nothing rings anywhere; accept and release change the
 * local record. Events from the other party (VoIPCall via OnVoIPListener.onCallEvents) come
 * with the server-backed stand-in.
 */
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {

	public enum CallType {
		VOICE, VIDEO
	}

	/** The states a call goes through, as reported in {@link VoIPCall#callState}. */
	public enum ECCallState {
		ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_RELEASED, ECCALL_FAILED
	}

	/** One call event: the call, its new state and, for ECCALL_FAILED, the reason code. */
	public static class VoIPCall {
		public String callId;
		public CallType callType;
		public String caller;
		public String callee;
		public ECCallState callState;
		public int reason;
	}

	public interface OnVoIPListener {
		void onCallEvents(VoIPCall call);

		void onDtmfReceived(String callId, char dtmf);

		void onSwitchCallMediaTypeRequest(String callId, CallType type);

		void onSwitchCallMediaTypeResponse(String callId, CallType type);

		void onVideoRatioChanged(VideoRatio ratio);
	}

	private static ECVoIPCallManager instance;

	private volatile OnVoIPListener listener;
	/** Calls not yet released, by call id. */
	private final Map<String, VoIPCall> calls = new HashMap<String, VoIPCall>();

	static synchronized ECVoIPCallManager getInstance() {
		if (instance == null) {
			instance = new ECVoIPCallManager();
		}
		return instance;
	}

	private ECVoIPCallManager() {
	}

	public void setOnVoIPCallListener(OnVoIPListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts a call from the logged-in user to callee and returns its id (state
	 * ECCALL_PROCEEDING, not reported). Throws IllegalStateException when nobody is logged in
	 * and IllegalArgumentException without a callee.
	 */
	public String makeCall(CallType type, String callee) {
		String self = ECDevice.getLoginUserId();
		if (self == null) {
			throw new IllegalStateException("not logged in");
		}
		if (callee == null || callee.length() == 0) {
			throw new IllegalArgumentException("no callee");
		}
		VoIPCall call = new VoIPCall();
		call.callId = UUID.randomUUID().toString();
		call.callType = type;
		call.caller = self;
		call.callee = callee;
		call.callState = ECCallState.ECCALL_PROCEEDING;
		synchronized (calls) {
			calls.put(call.callId, call);
		}
		return call.callId;
	}

	/** Marks a known call answered. An unknown or null id is ignored. */
	public void acceptCall(String callId) {
		VoIPCall call = getCall(callId);
		if (call != null) {
			call.callState = ECCallState.ECCALL_ANSWERED;
		}
	}

	/** Ends a known call (rejecting, cancelling or hanging up). An unknown or null id is ignored. */
	public void releaseCall(String callId) {
		if (callId == null) {
			return;
		}
		VoIPCall call;
		synchronized (calls) {
			call = calls.remove(callId);
		}
		if (call != null) {
			call.callState = ECCallState.ECCALL_RELEASED;
		}
	}

	/** The call with this id while it is not released, or null. */
	public VoIPCall getCall(String callId) {
		if (callId == null) {
			return null;
		}
		synchronized (calls) {
			return calls.get(callId);
		}
	}

	/** Drops every call (ECDevice.logout). */
	void clear() {
		synchronized (calls) {
			calls.clear();
		}
	}
}
