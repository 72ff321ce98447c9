/*
 * Call outcomes passed to EventListener.onCallEvent, from peer messages or local checks.
 */
package com.taldelor.libp2p;

/**
 * @see EventListener
 */
public enum Event {
    CALL_ACCEPTED, CALL_ENDED, USER_BUSY, USER_OFFLINE, USER_NOT_RESPOND, USER_IGNORED
}
