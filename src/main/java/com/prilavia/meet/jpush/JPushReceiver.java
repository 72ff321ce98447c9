/*
 * Handles JPush custom-message broadcasts: parses the JSON payload into a NormalPush, stores it in
 * the local chat database and then raises a notification. Type 8 with a user becomes a ChatMsg in
 * the sender's own session. Types 1, 2, 3, 6, 7, 9, 10, 11, 13, 14 and 16 are stored as pushes
 * under system user 122's session, and that user is created first if it is missing. Any other type
 * is only notified. Unless a check returns early, showNotification then chooses a PushNotifier
 * call by pushType. Any exception thrown inside the try block is logged and not rethrown, so a bad
 * payload stops only its own handling.
 */
package com.prilavia.meet.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.NormalPush;
import com.taldelor.api.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import unnamed.Analytics;
import unnamed.ChatBroadcast;
import unnamed.ChatUtil;
import unnamed.NormalPushDeserializer;
import unnamed.PushNotifier;
import unnamed.UserPrefs;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Other JPush actions, such as registration or notification taps, are ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            handleMessage(context, bundle);
        }
    }

    private void handleMessage(final Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        try {
            if (!StringUtil.isEmpty(message)) {
                GsonBuilder gb = new GsonBuilder();
                // The registered deserializer decides how the JSON maps onto NormalPush fields, so
                // any change to the payload format is handled there.
                gb.registerTypeAdapter(NormalPush.class, new NormalPushDeserializer(this));
                Gson gson = gb.create();
                // Logged before parsing, so a payload that fails to parse is still recorded.
                Analytics.log("log", "push message json:" + message);
                NormalPush np = gson.fromJson(message, NormalPush.class);

                // Gson yields null for a JSON null literal or empty input, and in that case
                // nothing is stored or shown.
                if (np == null) {
                    return;
                }

                // A type 8 push without userInfo skips this branch, and the switch below has no
                // case 8, so it is only notified.
                if (np.userInfo != null && np.pushType == 8) {
                    // 设置session
                    np.userInfo.customType = 0;
                    np.userInfo.lastMsgTime = np.sendTime;
                    np.userInfo.session = ChatUtil.getSession(context, np.userInfo.userId);

                    // 转成消息
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.createTime = np.sendTime;
                    // Current and target user are both the logged-in user, because the message is
                    // received by this device's user.
                    chatMsg.currentUserId = UserPrefs.getInstance(context).getUserId();
                    chatMsg.msgType = 1;
                    chatMsg.senderUserId = np.userInfo.userId;
                    chatMsg.session = np.userInfo.session;
                    chatMsg.targetUserId = UserPrefs.getInstance(context).getUserId();
                    chatMsg.text = np.msg;
                    // The push id becomes the message id as a string, for example id 57 gives
                    // "57".
                    chatMsg.messageId = np.id + "";
                    chatMsg.readStatus = 0;

                    // 保存消息
                    DBAdapter.instance(context).insertChatMsg(context, chatMsg);
                    DBAdapter.instance(context).insertChatUser(context, np.userInfo);
                    ChatBroadcast.notifyNewMessage(context);
                    ChatBroadcast.notifyChatUpdated(context, ChatUtil.getSession(context, np.userInfo.userId));

                } else {
                    // Listed types need a sender; types without a case here fall out of the switch
                    // with nothing stored.
                    switch (np.pushType) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        case 11:
                        case 16:
                            if (np.userInfo == null) {
                                return;
                            }

                            // 设置session
                            np.userInfo.session = ChatUtil.getSession(context, np.userInfo.userId);
                            np.userInfo.customType = 2;

                            np.currentUserId = UserPrefs.getInstance(context).getUserId();
                            np.readStatus = 0;

                            // 保存消息
                            if (!DBAdapter.instance(context).checkChatUser(context,
                                    ChatUtil.getSession(context, 122L))) {
                                // 用户122不存在则创建
                                ChatUser chatUser = ChatUtil.createSystemChatUser(context);
                                DBAdapter.instance(context).insertChatUser(context, chatUser);
                            }

                            // A sender who is already stored is not overwritten, so that row keeps
                            // its existing data.
                            if (!DBAdapter.instance(context).checkChatUser(context,
                                    ChatUtil.getSession(context, np.userInfo.userId))) {
                                DBAdapter.instance(context).insertChatUser(context, np.userInfo);
                            }

                            DBAdapter.instance(context).insertNormalPush(context, np);

                            ChatBroadcast.notifyNewMessage(context);
                            // The update is broadcast for the system session, not the sender's,
                            // because these pushes are shown in the system conversation.
                            ChatBroadcast.notifyChatUpdated(context, ChatUtil.getSession(context, 122L));

                            break;

                        // Same as the group above, except that the sender is neither stored as a
                        // chat user nor given customType 2.
                        case 13:
                        case 14:
                            if (np.userInfo == null) {
                                return;
                            }

                            // 设置session
                            np.userInfo.session = ChatUtil.getSession(context, np.userInfo.userId);
                            np.currentUserId = UserPrefs.getInstance(context).getUserId();
                            np.readStatus = 0;

                            // 保存消息
                            if (!DBAdapter.instance(context).checkChatUser(context,
                                    ChatUtil.getSession(context, 122L))) {
                                // 用户122不存在则创建
                                ChatUser chatUser = ChatUtil.createSystemChatUser(context);
                                DBAdapter.instance(context).insertChatUser(context, chatUser);
                            }

                            DBAdapter.instance(context).insertNormalPush(context, np);

                            ChatBroadcast.notifyNewMessage(context);
                            ChatBroadcast.notifyChatUpdated(context, ChatUtil.getSession(context, 122L));
                            break;
                    }
                }

                // Also reached for types with no storage case, such as 4, 5, 12, 15, 17 and 99.
                showNotification(context, np);
            }
        } catch (Exception e) {
            Analytics.logError("JPush", "【jpush receiver】 excption " + e.getMessage());
        }
    }

    private void showNotification(Context context, NormalPush np) {
        if (np != null) {
            int gender = 0;
            try {
            	// Integer.valueOf throws NumberFormatException for null as well as non-numeric
            	// text, so extra "1" gives gender 1, while null or "abc" leaves 0.
            	gender = Integer.valueOf(np.extra);
            } catch(NumberFormatException e) {
            	// extra 不是数字时保持 0
            }
            // A type 8 push without a sender, or a type with no storage case, can arrive here
            // without userInfo, so an empty ChatUser stands in for the avatar and userId reads
            // below.
            if (np.userInfo == null) {
            	np.userInfo = new ChatUser();
            }
            switch (np.pushType) {
                case 1:
                case 7:
                case 11:
                    PushNotifier.getInstance().showUserNotification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    break;
                case 2:
                    // Types 2, 3 and 16 pass the parsed gender; 2 and 3 pass a final argument of 0
                    // and 16 passes 4.
                    PushNotifier.getInstance().showUserNotificationWithFlags(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId, gender, 0);
                    break;
                case 3:
                    PushNotifier.getInstance().showUserNotificationWithFlags(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId, gender, 0);
                    break;
                case 4:
                    PushNotifier.getInstance().showUrlNotification(np.title, np.title, np.msg, np.url);
                    break;
                case 5:
                    PushNotifier.getInstance().showExtraNotification(np.extra, np.title, np.title, np.msg);
                    break;
                case 6:
                    PushNotifier.getInstance().showType6Notification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    break;
                // Types 8 and 9 raise two notifications, a chat one and a session one.
                case 8:
                case 9:
                    PushNotifier.getInstance().showChatNotification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    PushNotifier.getInstance().showSessionNotification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    break;
                case 10:
                    PushNotifier.getInstance().showSessionNotification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    break;
                case 12:
                    PushNotifier.getInstance().showType12Notification(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId);
                    break;
                case 14:
                    // The meet id falls back to 0 when extra is null or parses to null; extra that
                    // is not valid JSON throws, and the catch in handleMessage skips the
                    // notification.
                    long meetIdValue = 0l;
                    if (np.extra != null) {
                        Gson gson = new Gson();
                        MeetInfo mInfo = gson.fromJson(np.extra, new TypeToken<MeetInfo>() {
                        }.getType());
                        if (mInfo != null) {
                            meetIdValue = mInfo.meetId;
                        }
                    }
                    PushNotifier.getInstance().showMeetNotification(np.title, np.title, np.msg, meetIdValue);
                    break;
                case 15:
                    PushNotifier.getInstance().showType15Notification(np.title, np.title, np.msg);
                    break;
                case 16:
                    PushNotifier.getInstance().showUserNotificationWithFlags(np.title, np.title, np.msg, np.userInfo.avatar, np.userInfo.userId, gender, 4);
                    break;
                case 17:
                	PushNotifier.getInstance().showType17Notification(np.title,np.title,np.msg);
                	break;
                case 99:
                	PushNotifier.getInstance().showType99Notification(np.title,np.title,np.msg);
                	break;
                // Any type without a case, including 13, gets a plain text notification.
                default:
                    PushNotifier.getInstance().showTextNotification(np.title, np.title, np.msg);
                    break;
            }
        }
    }
}
