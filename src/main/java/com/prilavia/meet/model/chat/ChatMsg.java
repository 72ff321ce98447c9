/*
 * Stores one chat message as an ORMLite row keyed by messageId. The row holds the sender and
 * target ids, the session and record ids, and the text, media and local path fields. It also keeps
 * read and send states, taken from the status values below.
 */
package com.prilavia.meet.model.chat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ChatMsg implements Serializable {

    private static final long serialVersionUID = -6881250949040929832L;

    /**
     * Received messages use 0 and 1, and sent ones use 2 to 4. Because both ranges share one
     * scale, readStatus and sendStatus never collide.
     */
    public static final int STATUS_NO_READ = 0;//收到 未读
    public static final int STATUS_READED = 1;//收到 已读
    public static final int STATUS_SENDING = 2;//发出 发送中
    public static final int STATUS_SUCCESS = 3;//发出 成功
    public static final int STATUS_FAILED = 4;//发出 失败

    /**
     * The code supplies this key, so two messages with the same messageId cannot both be stored.
     */
    @DatabaseField(id = true)
    public String messageId;
    @DatabaseField
    public long currentUserId;
    @DatabaseField
    public String recordId;
    @DatabaseField
    public String session;
    @DatabaseField
    public long senderUserId;
    @DatabaseField
    public long targetUserId;
    @DatabaseField
    public String text;
    @DatabaseField
    public int msgType;
    @DatabaseField
    public long duration;
    @DatabaseField
    public String downloadUrl;
    @DatabaseField
    public long createTime;
    @DatabaseField
    public int readStatus;//阅读状态
    @DatabaseField
    public int sendStatus;//发送状态


    @DatabaseField
    public String imagePath;
    @DatabaseField
    public String localUrl;
    @DatabaseField
    public int customType;
}
