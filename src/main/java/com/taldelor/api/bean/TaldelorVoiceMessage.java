/*
 * Voice message holding encoded audio and its length in milliseconds. Both are set after
 * construction, and a session sends the duration as a decimal string.
 */
package com.taldelor.api.bean;

/**
 * 语音消息：AMR 数据和时长（毫秒）
 */
public class TaldelorVoiceMessage extends TaldelorMessage {
    private byte[] voiceData;
    private long duration;

    public TaldelorVoiceMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
        super(messageID, createTime, target, sender);
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
