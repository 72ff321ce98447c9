/*
 * Text message whose text stays null until set; a session sends it in the form's "text" field.
 */
package com.taldelor.api.bean;

/**
 * 文字消息
 */
public class TaldelorTextMessage extends TaldelorMessage {
    private String text;

    public TaldelorTextMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
        super(messageID, createTime, target, sender);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
