/*
 * Call states with no data or behaviour of their own, only the five named constants.
 */
package com.taldelor.libp2p;

/**
 * 通话状态：空闲、呼出中、来电中、连接中、已接通
 */
public enum CallState {
    Idle, Calling, IncomingCall, Connecting, Connected
}
