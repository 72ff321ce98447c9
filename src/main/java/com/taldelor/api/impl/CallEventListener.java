/*
 * Adapts the p2p library's event callbacks into TaldelorCallListener calls for one
 * TaldelorUserSession. Each event goes to every listener registered in that session's
 * callListeners.
 */
package com.taldelor.api.impl;

import com.taldelor.api.TaldelorCallListener;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.libp2p.Event;
import com.taldelor.libp2p.EventListener;

import java.util.Iterator;

/**
 * Forwards p2p call events to the session's call listeners.
 */
class CallEventListener implements EventListener {

    /**
     * Each callback locks session.callListeners and calls every listener in it, on the thread that delivers
     * the p2p event.
     */
    private TaldelorUserSession session;

    /**
     * Keeps the session so each callback reads its current listener collection.
     */
    CallEventListener(TaldelorUserSession session) {
        this.session = session;
    }

    /**
     * Each listener gets its own new TaldelorUser built from the caller id.
     */
    @Override
    public void onReceiveCall(String callerId, boolean isVideo) {
        // The lock is held while listeners run, so another thread touching callListeners waits until the
        // loop ends. Each listener gets its own new TaldelorUser.
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            // A listener that throws stops the loop, and listeners after it do not get the event.
            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onReceiveCall(new TaldelorUser(callerId), isVideo);
            }
        }
    }

    /**
     * Same locking and per-listener TaldelorUser as onReceiveCall.
     */
    @Override
    public void onConnected(String callerId) {
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onConnected(new TaldelorUser(callerId));
            }
        }
    }

    /**
     * Carries no data, so only the notification itself is forwarded.
     */
    @Override
    public void onReceiveLocalVideo() {
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onReceiveLocalVideo();
            }
        }
    }

    @Override
    public void onReceiveRemoteVideo() {
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onReceiveRemoteVideo();
            }
        }
    }

    /**
     * The message is forwarded unchanged to each listener.
     */
    @Override
    public void onError(String errmsg) {
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onError(errmsg);
            }
        }
    }

    /**
     * The event is mapped by position; for example, ordinal 1 becomes CALL_ENDED, and an ordinal
     * of 6 or more would throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onCallEvent(String calleeId, Event event) {
        synchronized (this.session.callListeners) {
            Iterator iterator = this.session.callListeners
                    .iterator();

            while (iterator.hasNext()) {
                TaldelorCallListener listener = (TaldelorCallListener) iterator.next();
                listener.onCallEvent(new TaldelorUser(calleeId),
                        TaldelorCallListener.CallEvent.values()[event.ordinal()]);
            }
        }
    }
}
