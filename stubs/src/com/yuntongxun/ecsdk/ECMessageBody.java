/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECMessageBody is the common type of the message bodies in com.yuntongxun.ecsdk.im
 * (text, file, image, voice) held by ECMessage.
 */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
