/*
 * Common state of every chat message; the subclasses only add payload fields. messageID, target
 * and sender come from the constructor. createTime is overwritten with the server time after a
 * successful send.
 */
package com.taldelor.api.bean;

import java.io.Serializable;

/**
 * 消息：客户端生成的消息 id，服务器的记录 id，创建时间（发送成功后为服务器时间），发送者和目标
 */
public abstract class TaldelorMessage implements Serializable {
    private String messageID;
    /**
     * Null until it is set from a send reply or from a received event.
     */
    private String recordID;
    private long createTime;
    private TaldelorTargetable target;
    private TaldelorUser sender;

    public TaldelorMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
        this.messageID = messageID;
        this.createTime = createTime;
        this.target = target;
        this.sender = sender;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public TaldelorTargetable getTarget() {
        return target;
    }

    public TaldelorUser getSender() {
        return sender;
    }

    public void setSender(TaldelorUser sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        // Example: TaldelorTextMessage[m1 from TaldelorUser[amy] to TaldelorGroup[g1]].
        return getClass().getSimpleName() + "[" + messageID + " from " + sender + " to " + target + "]";
    }
}
