/*
 * Stores one push notification as an ORMLite row. The row holds its type code, title, text, URL,
 * send time, read state and an extra string, tied to a chat contact and the current user. The
 * meetInfo field has no column, so it is not stored in the table.
 */
package com.prilavia.meet.model.chat;

import com.prilavia.meet.model.MeetInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NormalPush {
    /**
     * Codes run from 1 to 17 with no gaps and 99 set apart, so a new code can take 18 without
     * clashing.
     */
    public final static int PUSH_LIKE_CODE = 1;//点赞推送
    public final static int PUSH_COMMENT_CODE = 2;//评论推送
    public final static int PUSH_SUPPORT_CODE = 3;//支持推送
    public final static int PUSH_WEB_CODE = 4;//网页推送ARG0:网页URL
    public final static int PUSH_WEB_PACKAGE_CODE = 5;//网站推送，并且通知APP更新Web_Package
    public final static int PUSH_EVERYDAY_MEET_CODE = 6;//每日相识信息自动更新
    public final static int PUSH_RECOMMENT_CODE = 7;//手机通讯录自动推荐好友
    public final static int PUSH_JJ_TEAM_CODE = 8;//高级缘分队
    public final static int PUSH_CHAT_RECORD_ACTIVITY = 9;//ARG0：Session 打开相应的聊天室
    public final static int PUSH_CHAT_ACTIVITY = 10;//打开聊天室
    public final static int PUSH_USER_INFO_ACTIVITY = 11;//从相识推送消息跳转到用户资料
    public final static int PUSH_MY_COIN_ACTIVITY = 12;//我的伯乐币页面推送
    public final static int PUSH_MEET_SHOW = 13;//相识活动，ARG0:相识的id
    public final static int PUSH_MEET_DETAIL = 14;//ARG0:相识的id同PUSH_MEET_SHOW
    public final static int PUSH_ENCOUNTER_ACTIVITY = 15;//遇见页面推送
    public final static int PUSH_CRYPT_ACTIVITY = 16;//密语推送
    public final static int PUSH_AUTO_CANCEL = 17;//推送后消除该条消息
    public final static int PUSH_BLOCKED_CODE = 99;//您已经被屏蔽

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public int pushType;
    @DatabaseField
    public String url;
    @DatabaseField
    public String title;
    @DatabaseField
    public String msg;
    @DatabaseField
    public long sendTime;
    @DatabaseField
    public int readStatus;
    /**
     * Stored as the contact's session value, which is the key of ChatUser. foreignAutoRefresh
     * loads the contact whenever this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "session")
    public ChatUser userInfo;
    @DatabaseField
    public long currentUserId;
    @DatabaseField
    public String extra;

    public MeetInfo meetInfo;
}
