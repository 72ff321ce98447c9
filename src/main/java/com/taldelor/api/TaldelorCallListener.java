/*
 * Callback interface an app implements to hear about incoming calls, call state changes, arriving
 * local and remote video, connections and errors.
 */
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorUser;

public interface TaldelorCallListener {
    public void onReceiveCall(TaldelorUser user, boolean video);

    public void onCallEvent(TaldelorUser user, CallEvent event);

    public void onReceiveLocalVideo();

    public void onReceiveRemoteVideo();

    public void onConnected(TaldelorUser user);

    public void onError(String error);

    /**
     * Order must match com.taldelor.libp2p.Event, because values are mapped by ordinal.
     */
    public enum CallEvent {
    	CALL_ACCEPTED, CALL_ENDED, USER_BUSY, USER_OFFLINE, USER_NOT_RESPOND, USER_IGNORED;
    }
}
