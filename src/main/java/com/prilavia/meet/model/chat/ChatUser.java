/*
 * Extends the short user record into a chat contact row keyed by session. The row adds the current
 * user, the last message time, a contact type, VIP counters and a remark link. unreadCount,
 * groupRemark and chatMsg have no column and are filled in memory only.
 */
package com.prilavia.meet.model.chat;

import com.prilavia.meet.model.SimpleUserInfo;
import com.prilavia.meet.model.UserRemark;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ChatUser extends SimpleUserInfo {

    private static final long serialVersionUID = -6538888586462078181L;
    public static final int NORMAL_USER = 0;
    public static final int STRAGER_USER = 1;
    public static final int RECOMMEND_USER = 2;
    public static final int ENCOUNTER_USER = 3;
    public static final int GROUP_USER = 4;
    public static final int GROUP_MEMBER_USER = 5;

    @DatabaseField(id = true)
    public String session;
    @DatabaseField
    public long currentUserId;

    @DatabaseField
    public long lastMsgTime = 0;
    @DatabaseField
    public int customType;//0 普通用户 1 陌生人 2缘分 3遇见
    @DatabaseField
    public int vip_chance;    //vip剩余聊天次数
    @DatabaseField
    public int vip_broadcast;

    /**
     * Stored as the UserRemark's userId. foreignAutoRefresh loads the full remark whenever this
     * row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public UserRemark mark;

    public long unreadCount = -1;


    public String groupRemark;
    public ChatMsg chatMsg;

}
