/*
 * Message that carries image bytes. The array is kept and returned as given, and a session
 * Base64-encodes it for sending, sending null as an empty string.
 */
package com.taldelor.api.bean;

/**
 * 图片消息，图片数据为 JPEG
 */
public class TaldelorImageMessage extends TaldelorMessage {
    private byte[] imageData;

    public TaldelorImageMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
        super(messageID, createTime, target, sender);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
