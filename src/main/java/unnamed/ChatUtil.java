/*
 * Reads and writes the conversation rows and messages kept in DBAdapter. Rows are looked up by
 * session key, built from a UserInfo, built for the system user's latest push, or filled in from
 * the server's user and group answers. Each row saved here is followed by a broadcast that the
 * conversation list changed. SDK messages become ChatMsg rows, with picture and voice bytes
 * written to fresh local files. Server calls are asynchronous, so their rows are stored only when
 * the answer arrives.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.GroupInfo;
import com.prilavia.meet.model.chat.MsgType;
import com.prilavia.meet.model.chat.NormalPush;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorVoiceMessage;

import java.util.UUID;

/**
 * The chat's helpers: the session key of a conversation (the logged-in user's id, then "_" and the
 * other user's id, or "_g" and the group's id), the SDK's messages as stored rows, and the
 * conversation rows made or refreshed from the server's user and group answers.
 */
public final class ChatUtil {
    /** The system user whose pushes show as a conversation. */
    public static final long SYSTEM_USER_ID = 122;

    private ChatUtil() {
    }

    public static String getSession(Context context, long userId) {
        // For example, logged-in user 15 and peer 42 give "15_42". The key depends on who is
        // logged in, so the same peer gets a different key under another login.
        return UserPrefs.getUserId(context) + "_" + userId;
    }

    public static String getUserSession(Context context, long userId) {
        // This returns exactly getSession's key, as getUserChatKey also does.
        return getSession(context, userId);
    }

    public static String getUserChatKey(Context context, long userId) {
        return getSession(context, userId);
    }

    public static String getGroupSession(Context context, long groupId) {
        // For example, user 15 and group 7 give "15_g7". The "g" separates group keys from user
        // keys with the same number.
        return UserPrefs.getUserId(context) + "_g" + groupId;
    }

    public static String getGroupChatKey(Context context, long groupId) {
        return getGroupSession(context, groupId);
    }

    public static String newMessageId() {
        // Each call returns a random UUID string, so ids made on the device need no server round
        // trip.
        return UUID.randomUUID().toString();
    }

    public static String generateMessageId() {
        return newMessageId();
    }

    /** The user's conversation row, or the user as kept in the database; null when neither is known. */
    public static ChatUser getChatUser(Context context, long userId) {
        // The stored conversation row takes priority. The stored user is only a fallback, and the
        // row built from it is not saved here.
        ChatUser chatUser = DBAdapter.instance(context).getChatUser(context, getSession(context, userId));
        if (chatUser == null) {
            UserInfo info = DBAdapter.instance(context).getUserInfo(userId);
            chatUser = info == null ? null : toChatUser(context, info);
        }
        return chatUser;
    }

    public static ChatUser findChat(Context context, long userId) {
        return DBAdapter.instance(context).getChatUser(context, getSession(context, userId));
    }

    public static ChatUser toChatUser(Context context, UserInfo user) {
        if (user == null) {
            return null;
        }
        ChatUser chatUser = new ChatUser();
        // id is used unless it is 0, in which case userId is used. Likewise, nickname is preferred
        // over username, and avatarUrl over avatar, whenever the first is non-null.
        chatUser.userId = user.id != 0 ? user.id : user.userId;
        chatUser.userName = user.nickname != null ? user.nickname : user.username;
        chatUser.avatar = user.avatarUrl != null ? user.avatarUrl : user.avatar;
        chatUser.gender = user.getGender();
        // The session is derived from the chosen id, so it matches getSession for the same peer.
        chatUser.session = getSession(context, chatUser.userId);
        return chatUser;
    }

    /** The conversation of the system's pushes. */
    public static ChatUser createSystemChatUser(Context context) {
        ChatUser chatUser = new ChatUser();
        chatUser.userId = SYSTEM_USER_ID;
        chatUser.userName = context.getString(R.string.recommand_nick_name);
        chatUser.customType = ChatUser.RECOMMEND_USER;
        // Using the fixed SYSTEM_USER_ID gives this row the same session that getPushMsg puts on
        // its message.
        chatUser.session = getSession(context, SYSTEM_USER_ID);
        return chatUser;
    }

    /** The latest push as a message of the system's conversation, or null. */
    public static ChatMsg getPushMsg(Context context) {
        NormalPush push = DBAdapter.instance(context).getLastPush(context);
        if (push == null) {
            return null;
        }
        ChatMsg msg = new ChatMsg();
        // The id is the prefix plus the push's id; for example, push 9 gives "push_9". The message
        // is built on each call and not stored here.
        msg.messageId = "push_" + push.id;
        msg.session = getSession(context, SYSTEM_USER_ID);
        msg.senderUserId = SYSTEM_USER_ID;
        msg.text = push.msg;
        msg.msgType = MsgType.TXT;
        msg.createTime = push.sendTime;
        msg.readStatus = push.readStatus;
        return msg;
    }

    /** A message of the SDK as the row kept in the conversation chatKey. */
    public static ChatMsg toChatMsg(Context context, TaldelorMessage message, String chatKey) {
        ChatMsg msg = new ChatMsg();
        msg.messageId = message.getMessageID();
        msg.recordId = message.getRecordID();
        msg.session = chatKey;
        msg.currentUserId = UserPrefs.getUserId(context);
        // The sender's SDK username is parsed as a user id, matching how CallManager.getApi
        // registers users under their numeric id. A non-numeric name throws NumberFormatException.
        msg.senderUserId = Long.parseLong(message.getSender().getUsername());
        // Every message converted here is treated as received: the target is the logged-in user
        // and the status is success.
        msg.targetUserId = msg.currentUserId;
        msg.createTime = message.getCreateTime();
        msg.sendStatus = ChatMsg.STATUS_SUCCESS;
        if (message instanceof TaldelorTextMessage) {
            msg.msgType = MsgType.TXT;
            msg.text = ((TaldelorTextMessage) message).getText();
        } else if (message instanceof TaldelorImageMessage) {
            msg.msgType = MsgType.PICTURE;
            // The image bytes are written to a new path, and both imagePath and localUrl point at
            // it. A message of any other class gets only the shared fields.
            msg.imagePath = CommonUtil.newFilePath();
            CommonUtil.saveFile(((TaldelorImageMessage) message).getImageData(), msg.imagePath);
            msg.localUrl = msg.imagePath;
        } else if (message instanceof TaldelorVoiceMessage) {
            msg.msgType = MsgType.VOICE;
            msg.duration = ((TaldelorVoiceMessage) message).getDuration();
            msg.localUrl = CommonUtil.newFilePath();
            CommonUtil.saveFile(((TaldelorVoiceMessage) message).getVoiceData(), msg.localUrl);
        }
        return msg;
    }

    /** Makes sure the user's conversation row exists (fetching the user when unknown) and refreshes the list. */
    public static void updateUserChat(final Context context, long userId, String lastText) {
        // If the user is known locally, its row is saved again and the list refreshed at once.
        // Otherwise the server is asked, and fetchUserInfo stores the row if the answer succeeds.
        ChatUser chatUser = getChatUser(context, userId);
        if (chatUser != null) {
            DBAdapter.instance(context).insertChatUser(context, chatUser);
            ChatBroadcast.notifyChatListChanged(context);
        } else {
            fetchUserInfo(context, userId, null);
        }
    }

    /** Makes sure the group's conversation row exists and holds the group's name and members from the server. */
    public static void updateGroupChat(Context context, long groupId, String lastText) {
        // This always asks the server, even when the group row already exists, so the name and
        // avatar follow the server's.
        fetchGroupInfo(context, groupId, null);
    }

    public static void syncGroup(Context context, long groupId, HttpCallback callback) {
        fetchGroupInfo(context, groupId, callback);
    }

    /** Asks the server for the user, keeps it and its conversation row. */
    public static void fetchUserInfo(final Context context, long userId, final HttpCallback2 callback) {
        UserApi.getInstance().requestUserInfo(context, String.valueOf(userId), new HttpCallback2() {
            @Override
            public void onSuccess(com.prilavia.meet.model.Response<? extends com.prilavia.meet.model.Result> response) {
                // Only a code of 0 with a non-empty list is stored, and only its first entry is
                // used. The callback gets the answer either way.
                if (response.code == 0 && response.result != null && !response.result.isEmpty()) {
                    UserInfo user = (UserInfo) response.result.get(0);
                    DBAdapter.instance(context).insertUserInfo(context, user, 4);
                    ChatUser chatUser = toChatUser(context, user);
                    // customType and lastMsgTime are carried over from an existing row, because
                    // toChatUser sets neither of them.
                    ChatUser old = findChat(context, chatUser.userId);
                    if (old != null) {
                        chatUser.customType = old.customType;
                        chatUser.lastMsgTime = old.lastMsgTime;
                    }
                    DBAdapter.instance(context).insertChatUser(context, chatUser);
                    ChatBroadcast.notifyChatListChanged(context);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    /** Asks the server for the group, keeps it with its members and its conversation row. */
    public static void fetchGroupInfo(final Context context, final long groupId, final HttpCallback callback) {
        GroupApi.getInstance().getGroupInfo(context, String.valueOf(groupId), new HttpCallback() {
            @Override
            public void onSuccess(com.prilavia.meet.model.net.Response<? extends com.prilavia.meet.model.net.Result> response) {
                // A code of 0 with a result stores the group. An existing row keeps its other
                // fields; only the name and avatar are replaced.
                if (response.code == 0 && response.result != null) {
                    GroupInfo group = (GroupInfo) response.result;
                    DBAdapter.instance(context).insertGroupInfo(group);
                    String session = getGroupSession(context, groupId);
                    ChatUser chatUser = DBAdapter.instance(context).getChatUser(context, session);
                    // A new row is keyed by the group session, uses the group id as its userId,
                    // and is marked GROUP_USER.
                    if (chatUser == null) {
                        chatUser = new ChatUser();
                        chatUser.session = session;
                        chatUser.userId = groupId;
                        chatUser.customType = ChatUser.GROUP_USER;
                    }
                    chatUser.userName = group.name;
                    chatUser.avatar = group.avatar;
                    DBAdapter.instance(context).insertChatUser(context, chatUser);
                    ChatBroadcast.notifyChatListChanged(context);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    /** The member's id, by which a group member is looked up. */
    public static long getMeetId(Context context, long userId) {
        // The id is returned unchanged; for example, 42 gives 42.
        return userId;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return CommonUtil.getDisplayOptions(R.drawable.msg_image_loading);
    }
}
