/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECVoIPCallManager places, answers and ends voice calls (singleton from
 * ECDevice.getECVoIPCallManager) and keeps the call listener. The signalling travels through
 * the IM relay (see Relay): makeCall invites the callee, whose SDK sends the incoming-call
 * PendingIntent and answers "ringing"; accepting, refusing and hanging up reach the other party,
 * whose listener hears ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_RELEASED or ECCALL_FAILED (reason
 * 175603 refused, 175404 callee offline). No audio is carried.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Intent;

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

	/** Reason of ECCALL_FAILED when the callee refused the call (other reasons are the relay's). */
	static final int REFUSED = 175603;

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
	 * ECCALL_PROCEEDING, not reported) and invites the callee through the relay. Throws
	 * IllegalStateException when nobody is logged in and IllegalArgumentException without a
	 * callee.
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
		signal(call, "invite");
		return call.callId;
	}

	/** Marks a known call answered and tells the caller. An unknown or null id is ignored. */
	public void acceptCall(String callId) {
		VoIPCall call = getCall(callId);
		if (call != null) {
			call.callState = ECCallState.ECCALL_ANSWERED;
			signal(call, "answer");
		}
	}

	/**
	 * Ends a known call and tells the other party: a callee ending an unanswered call refuses
	 * it, anything else hangs up. An unknown or null id is ignored.
	 */
	public void releaseCall(String callId) {
		if (callId == null) {
			return;
		}
		VoIPCall call;
		synchronized (calls) {
			call = calls.remove(callId);
		}
		if (call != null) {
			boolean refuse = call.callState != ECCallState.ECCALL_ANSWERED && call.callee.equals(ECDevice.getLoginUserId());
			call.callState = ECCallState.ECCALL_RELEASED;
			signal(call, refuse ? "refuse" : "release");
		}
	}

	/** Sends a signal of the call to its other party; an invite the relay refuses fails the call. */
	private void signal(final VoIPCall call, final String state) {
		final Relay relay = ECDevice.relay();
		if (relay == null) {
			return;
		}
		final String other = call.caller.equals(ECDevice.getLoginUserId()) ? call.callee : call.caller;
		Relay.submit(new Runnable() {
			@Override
			public void run() {
				try {
					relay.call("/im/call", relay.form("callId", call.callId, "to", other, "state", state), null);
				} catch (Relay.Failure f) {
					failed(call, state, f.code);
				} catch (Exception e) {
					failed(call, state, ECError.NETWORK_ERROR);
				}
			}
		});
	}

	private void failed(final VoIPCall call, String state, final int reason) {
		if (!"invite".equals(state)) {
			return;
		}
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				synchronized (calls) {
					if (calls.remove(call.callId) == null) {
						return;
					}
				}
				call.callState = ECCallState.ECCALL_FAILED;
				call.reason = reason;
				report(call);
			}
		});
	}

	/**
	 * A signal from the other party, on the main looper. An invite registers the incoming call,
	 * answers "ringing" and sends the incoming-call PendingIntent; the others move a known call on
	 * and are reported to the listener.
	 */
	void signalled(String from, String callId, String state) {
		VoIPCall call;
		if ("invite".equals(state)) {
			call = new VoIPCall();
			call.callId = callId;
			call.callType = CallType.VOICE;
			call.caller = from;
			call.callee = ECDevice.getLoginUserId();
			call.callState = ECCallState.ECCALL_ALERTING;
			synchronized (calls) {
				calls.put(callId, call);
			}
			signal(call, "alerting");
			PendingIntent incoming = ECDevice.getPendingIntent();
			if (incoming != null) {
				try {
					incoming.send(ECDevice.getContext(), 0, new Intent().putExtra(ECDevice.CALLID, callId).putExtra(ECDevice.CALLER, from));
				} catch (PendingIntent.CanceledException e) {
					// nobody to show the call: it keeps ringing until the caller ends it
				}
			}
			return;
		}
		synchronized (calls) {
			call = "release".equals(state) || "refuse".equals(state) ? calls.remove(callId) : calls.get(callId);
		}
		if (call == null) {
			return;
		}
		if ("alerting".equals(state)) {
			call.callState = ECCallState.ECCALL_ALERTING;
		} else if ("answer".equals(state)) {
			call.callState = ECCallState.ECCALL_ANSWERED;
		} else if ("release".equals(state)) {
			call.callState = ECCallState.ECCALL_RELEASED;
		} else {
			call.callState = ECCallState.ECCALL_FAILED;
			call.reason = REFUSED;
		}
		report(call);
	}

	private void report(VoIPCall call) {
		OnVoIPListener l = listener;
		if (l != null) {
			l.onCallEvents(call);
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
