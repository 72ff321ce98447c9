/*
 * Integer message kinds. VOICE_SEND (21) stands apart from the 1 to 5 range.
 */
package com.prilavia.meet.model.chat;

public class MsgType {
    public final static int TXT = 1;
    public final static int VOICE = 2;
    public final static int VIDEO = 3;
    public final static int PICTURE = 4;
    public final static int POSITION = 5;
    public final static int VOICE_SEND = 21;//发出 语音
}
