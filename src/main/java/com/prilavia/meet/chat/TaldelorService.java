/*
 * Background service that receives login, chat, group and call callbacks from the API held by
 * CallManager and turns them into database rows, broadcasts and notifications. A login start
 * action registers the login, chat and group listeners and then logs in, while onCreate attaches
 * only the call listener and a connectivity receiver; onDestroy removes all four listeners and
 * starts the keep-alive alarm. Incoming messages are skipped when already recorded, otherwise
 * stored as unread and then either shown as a notification or forwarded to the open chat. Every
 * callback reads the context field, which only onStartCommand assigns.
 */
package com.prilavia.meet.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.VoiceActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.taldelor.api.TaldelorCallListener;
import com.taldelor.api.TaldelorCallListener.CallEvent;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.Analytics;
import unnamed.CallManager;
import unnamed.ChatBroadcast;
import unnamed.ChatUserLoader;
import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.GroupManager;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.NetworkReceiver;
import unnamed.NotificationHelper;
import unnamed.UserApi;
import unnamed.UserPrefs;

public class TaldelorService extends Service implements TaldelorLoginListener,
		TaldelorChatListener, TaldelorGroupListener, TaldelorCallListener {
	private NetworkReceiver networkReceiver;
	/**
	 * Holds the base context taken in onStartCommand; it stays null until the first start command,
	 * yet onDestroy and all callbacks pass it on.
	 */
	Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; callers drive the service only through start intents carrying
		// the login or logout action.
		return null; 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = getBaseContext();
		Analytics.log("log", "onStartCommand onStartCommand onStartCommand:"
				+ intent);
		if (intent != null) {
			String action = intent.getAction();
			if ("com.prilavia.meet.action_login".equals(action)) {
				// Listeners are added before login(null) so that onLogin is registered to receive
				// the login result.
				if (CallManager.getInstance().getApi() != null) {
					CallManager.getInstance().getApi().addLoginListener(this);
					CallManager.getInstance().getApi().addChatListener(this);
					CallManager.getInstance().getApi().addGroupListener(this);
					CallManager.getInstance().getApi().login(null);
				}
			} else if ("com.prilavia.meet.action_logout".equals(action)) {
				if (CallManager.getInstance().getApi() != null) {
					CallManager.getInstance().logout();
				}
			}
		}
		// START_STICKY lets the system recreate the service after it is killed and call this with
		// a null intent, which the null check above turns into a no-op.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Guard keeps at most one connectivity receiver per service instance.
		if (networkReceiver == null) {
			networkReceiver = new NetworkReceiver(this, null);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			this.registerReceiver(networkReceiver, filter);
		}
		if (CallManager.getInstance().getApi() != null) {
			// Call listener is attached at creation rather than on the login action, so
			// onReceiveCall is wired up even if no login intent arrives.
			CallManager.getInstance().getApi().addCallListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (CallManager.getInstance().getApi() != null) {
			CallManager.getInstance().getApi().removeLoginListener(this);
			CallManager.getInstance().getApi().removeChatListener(this);
			CallManager.getInstance().getApi().removeGroupListener(this);
			CallManager.getInstance().getApi().removeCallListener(this);
		}
		if (networkReceiver != null) {
			try {
				this.unregisterReceiver(networkReceiver);
			} catch (Exception e) {

			}
		}
		// The keep-alive alarm is started as the service goes away, using the saved base context
		// to register its receiver.
		TaldelorService$KeepAlive.startKeepAlive(context);
	}

	@Override
	public void onLogin(String namespace, String username, int code) {
		if (CallManager.getInstance().getApi() != null) {
			CallManager.getInstance().onLoginResult(code);
		}
	}

	@Override
	public void onLogout(String namespace, String username, int code) {
		if (CallManager.getInstance().getApi() != null) {
			// Code 303 takes the forced-logout path and shows the force_logout_msg text; every
			// other code is handed to CallManager like a login result.
			if (code == 303) {
				CommonUtil.showForceLogout(context,
						getString(R.string.force_logout_msg));
			} else {
				CallManager.getInstance().onLoginResult(code);
			}
		}
	}

	@Override
	public void onReceiveMessage(String namespace, String username,
			TaldelorMessage message) {
		Analytics.log("log", "receive message:" + message);
		if (message != null) {
			// checkChatMsg on the record ID acts as a duplicate test: a true result skips storing
			// and notifying entirely.
			if (DBAdapter.instance(context).checkChatMsg(context,
					message.getRecordID())) {

			} else {
				String chatKey = null;
				int userId = 0;
				// Group messages are keyed by group ID and refresh the group chat first;
				// one-to-one messages are keyed by the sender's username; any other target leaves
				// chatKey null and userId 0.
				if (message.getTarget() instanceof TaldelorGroup) {
					userId = Integer.parseInt(((TaldelorGroup) message.getTarget())
							.getGroupId());
					chatKey = ChatUtil.getGroupChatKey(context, userId);
					ChatUtil.updateGroupChat(context, userId, null);
				} else if (message.getTarget() instanceof TaldelorUser) {
					userId = Integer.parseInt(message.getSender()
							.getUsername());
					chatKey = ChatUtil.getUserChatKey(context, userId);
				}
				ChatMsg chatMsg = ChatUtil
						.toChatMsg(context, message, chatKey);

				// 0 marks the stored copy as unread.
				chatMsg.readStatus = 0;

				DBAdapter.instance(context).insertChatMsg(context, chatMsg);
				// The key of the chat currently open decides the path: other chats get a
				// notification or list update, the open chat gets a direct broadcast in the branch
				// below.
				if (!UserPrefs.getInstance(context).getCurrentChatKey().equals(chatKey)) {
					ChatUser chatUser = DBAdapter.instance(context)
							.getChatUser(context, chatKey);
					if (chatUser != null) {
						// A chat whose customType is 2 or 5 is rewritten with customType 0 when a
						// new message arrives.
						if (chatUser.customType == 2
								|| chatUser.customType == 5) {
							chatUser.customType = 0;
							DBAdapter.instance(context).insertChatUser(context,
									chatUser);
						}
						// Known chat: listeners learn of the new message and the changed chat, and
						// a notification shows the chat's name, avatar and a text summary.
						ChatBroadcast.notifyNewMessage(context);
						ChatBroadcast.notifyChatUpdated(context, chatKey);
						NotificationHelper
								.getInstance()
								.showMessageNotification(
										getString(R.string.message_notice_title),
										chatUser.userName,
										getMessageText(chatMsg),
										chatUser.avatar, chatUser.userId);
					} else {
						// No chat row yet: no notification is shown; the matching ChatUtil update
						// is called with the summary text instead.
						if (message.getTarget() instanceof TaldelorGroup) {
							ChatUtil.updateGroupChat(context, userId,
									getMessageText(chatMsg));
						} else if (message.getTarget() instanceof TaldelorUser) {
							ChatUtil.updateUserChat(context, userId,
									getMessageText(chatMsg));

						}
					}
				} else if (UserPrefs.getInstance(context).getCurrentChatKey().equals(chatKey)) {
					// Open chat: the message ID is broadcast with the chat key so the visible
					// conversation can show it.
					ChatBroadcast.notifyMessageInChat(context, userId, chatKey,
							chatMsg.messageId);
				}
			}
		}
	}

	/**
	 * Replaces non-text types with a resource label, for example msgType 4 yields msg_pic and 2
	 * yields msg_voice; any other type returns chatMsg.text unchanged.
	 */
	private String getMessageText(ChatMsg chatMsg) {
		String content = chatMsg.text;
		if (chatMsg.msgType == 4) {
			content = getString(R.string.msg_pic);
		} else if (chatMsg.msgType == 5) {
			content = getString(R.string.msg_position);
		}else if (chatMsg.msgType == 2) {
			content = getString(R.string.msg_voice);
		}
		return content;
	}

	@Override
	public void onReceiveVoiceMessage(String namespace, String username,
			TaldelorTargetable sender, TaldelorTargetable receiver) {

	}

	@Override
	public void onVoiceMessageEnd(String namespace, String username,
			TaldelorTargetable sender, TaldelorTargetable receiver) {

	}

	@Override
	public void onSendMessage(String namespace, String username,
			TaldelorMessage message, int code) {
		Analytics.log("log", "errorCode:" + code + " username:" + username
				+ " message id:" + message.getMessageID() + " createTime:"
				+ message.getCreateTime());
		// Code 0 counts as delivered: the create time from the callback is saved and send status
		// becomes 3; any other code sets status 4. The same status is broadcast in both cases.
		if (code == 0) {
			DBAdapter.instance(context).updateMsgCreatetime(context,
					message.getMessageID(), message.getCreateTime());
			DBAdapter.instance(context).updateMsgSendStatus(context,
					message.getMessageID(), 3);
			ChatBroadcast.notifySendStatus(context, message.getMessageID(),
					3);
			TaldelorTargetable target = message.getTarget();
			// Only one-to-one chats get a chat-updated broadcast; a non-numeric username is caught
			// and skips that broadcast.
			if (target instanceof TaldelorUser) {
				try {
					Long userId = Long
							.parseLong(((TaldelorUser) target).getUsername());
					ChatBroadcast.notifyChatUpdated(context, ChatUtil.getUserChatKey(context, userId));
				} catch (NumberFormatException e) {
				}
			}
		} else {
			DBAdapter.instance(context).updateMsgSendStatus(context,
					message.getMessageID(), 4);
			ChatBroadcast.notifySendStatus(context, message.getMessageID(),
					4);
		}
	}

	@Override
	public void onStartTalkTo(String namespace, String username, TaldelorTargetable to,
			WhineMode mode, boolean succeed) {
	}

	@Override
	public void onStopTalkTo(String namespace, String username, TaldelorTargetable to,
			WhineMode mode, boolean succeed, TaldelorVoiceMessage voiceMessage,
			long duration, int code) {
	}

	@Override
	public void onGetOfflineMessage(String namespace, String username,
			List<TaldelorMessage> msglist, int errorCode) {
		// Does nothing when the fetch failed or returned a null or empty list.
		if (errorCode == 0 && msglist != null && msglist.size() > 0) {
			int size = msglist.size();
			ArrayList<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
			HashSet<Long> uids = new HashSet<Long>();
			HashSet<Long> gids = new HashSet<Long>();
			// Walks the list from its last element to its first, so messages are converted and
			// inserted in reverse list order.
			for (int i = size - 1; i >= 0; i--) {
				TaldelorMessage message = msglist.get(i);
				Analytics.log("log", "chatMsg create:" + message.getCreateTime()
						+ " target:" + message.getTarget());

				long sender = 0;
				try {
					// A non-numeric sender, or one outside int range, leaves sender at 0, which
					// drops the message at the check below.
					sender = Integer.parseInt(message.getSender().getUsername());
				} catch (NumberFormatException e) {

				}
				long target = 0;
				String chatKey = null;

				// Group messages record their group ID; every other target is cast to a user, and
				// the sender's ID is recorded for profile loading and used for the key.
				if (message.getTarget() instanceof TaldelorGroup) {
					target = Long.parseLong(((TaldelorGroup) message.getTarget())
							.getGroupId());
					gids.add(target);
					chatKey = ChatUtil
							.getGroupChatKey(context, target);
				} else {
					target = Long.parseLong(((TaldelorUser) message.getTarget())
							.getUsername());
					uids.add(sender);
					chatKey = ChatUtil.getUserChatKey(context, sender);
				}
				// Only messages with both a parsed sender and a non-zero target are converted and
				// kept, each marked unread.
				if (sender != 0 && target != 0) {

					ChatMsg chatMsg = ChatUtil
							.toChatMsg(context, message, chatKey);
					chatMsg.readStatus = 0;
					chatMsgs.add(chatMsg);
				}
			}
			if (chatMsgs.size() > 0) {
				// Kept messages go to the database in one batch call, then ChatUserLoader is
				// started with the collected sender IDs.
				DBAdapter.instance(context).insertChatMsg(context, chatMsgs);
				new ChatUserLoader(this, context, uids).load();
			}
			// Runs for every collected group ID, independent of how many messages were kept.
			for (long gid : gids) {
				ChatUtil.updateGroupChat(context, gid, null);
			}
		}
	}

	@Override
	public void onGetHistoryMessages(String namespace, String username,
			TaldelorTargetable target, String currentMessageId,
			List<TaldelorMessage> histroyMessages, boolean hasMore, int errorCode) {

	}

	@Override
	public void onCallEvent(TaldelorUser from, CallEvent event) {
	}

	@Override
	public void onReceiveCall(TaldelorUser caller, boolean isVideoCall) {
		// A caller already in the chat list opens VoiceActivity at once; an unknown caller
		// triggers a user-info request first. A RuntimeException here, such as parsing a
		// non-numeric username, ends the method silently.
		String userId = caller.getUsername();
		try {
			ChatUser chatUser = DBAdapter.instance(context).getChatUser(
					context, ChatUtil.getUserChatKey(context, Long.parseLong(userId)));
			if (chatUser == null) {
				// http获取语音聊天用户的信息，以便在语音聊天界面显示
				UserApi.getInstance().requestUserInfo(this, userId,
						new HttpCallback2() {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								CommonUtil.dismissProgress();
							}

							@Override
							public void onStart(Object t) {
							}

							@Override
							public void onSuccess(Response<? extends Result> t) {
								CommonUtil.dismissProgress();
								// Response code 0 with a non-empty result: the first entry is
								// treated as the caller's UserInfo and stored with type 4 together
								// with its photos.
								if (t.code == 0) {
									ArrayList<? extends Result> list = t.result;
									if (list != null) {
										try {
											if (list.size() > 0) {
												UserInfo user = (UserInfo) list
														.get(0);
												DBAdapter
														.instance(context)
														.insertUserInfo(context,
																user, 4);
												DBAdapter.instance(context)
														.insertPhotoinfoList(
																user.photos,
																user.id);
												ChatUser chatUser = DBAdapter
														.instance(context)
														.getChatUser(
																context,
																ChatUtil.getUserChatKey(
																		context,
																		user.id));
												// A fresh ChatUser built from the reply is saved
												// with the customType of the stored row, and
												// VoiceActivity is opened with that stored row; if
												// no row is found nothing starts.
												if (chatUser != null) {
													ChatUser newChatUser = ChatUtil
															.toChatUser(context, user);
													newChatUser.customType = chatUser.customType;
													DBAdapter
															.instance(context)
															.insertChatUser(
																	context,
																	newChatUser);
													VoiceActivity
															.start(
																	context,
																	chatUser,
																	1);
												}
											}
										} catch (Exception e) {
											// Any exception, such as a failed cast to UserInfo,
											// abandons the call handling silently.
											return;
										}

									}

								}
							}
						});
			} else {
				VoiceActivity.start(context, chatUser,
						1);
			}
		} catch (RuntimeException e) {
			return;
		}

	}

	@Override
	public void onConnected(TaldelorUser user) {

	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onReceiveLocalVideo() {

	}

	@Override
	public void onReceiveRemoteVideo() {

	}

	@Override
	public void onApplyJoinGroup(String namespace, String username, TaldelorGroup group,
			TaldelorUser applicant, String message) {

	}

	@Override
	public void onChangeGroupOwner(String namespace, String username, TaldelorGroup group,
			TaldelorUser owner, int errorCode) {

	}

	@Override
	public void onCreateGroup(String namespace, String username, TaldelorGroup group,
			int errorCode) {

	}

	@Override
	public void onDismissGroup(String namespace, String username,
			TaldelorGroup group, final int errorCode) {
		Analytics.log("log", "onDismissGroup group:" + group + "　errorCode："
				+ errorCode);
	}

	@Override
	public void onGetGroupDetail(String namespace, String username, TaldelorGroup group,
			int errorCode) {

	}

	@Override
	public void onGetGroupList(String namespace, String username, List<TaldelorGroup> groups,
			int errorCode) {

	}

	@Override
	public void onGetGroupUserList(String namespace, String username, TaldelorGroup group,
			List<TaldelorUser> users, int pageIndex, int errorCode) {

	}

	@Override
	public void onGroupDismissedByUser(String namespace, String username,
			TaldelorGroup group, TaldelorUser operator) {
		Analytics.log("log", "onGroupDismissedByUser group:" + group + "　user:"
				+ operator);
		// With a null operator or group only the log line runs.
		if (operator != null) {
			if (group != null) {
				Long.parseLong(operator.getUsername());
				long groupId = Long.parseLong(group.getGroupId());
				String chatKey = ChatUtil.getGroupChatKey(context, groupId);
				// The chat row is read before deleteChatUser so that its name is still available
				// for the notification text.
				ChatUser chatUser = DBAdapter.instance(context).getChatUser(
						context, chatKey);
				Analytics.log("log", "chatUser:" + chatUser);
				DBAdapter.instance(context).deleteChatUser(context,
						ChatUtil.getGroupChatKey(context, groupId));
				LoginManager.getInstance().clearChat(context, chatKey, null);
				// The notification and list-changed broadcast only follow when the group was in
				// the chat list before deletion.
				if (chatUser != null) {
					NotificationHelper.getInstance().showSystemNotification(getString(R.string.recommand_nick_name),
							getString(R.string.recommand_nick_name),
							getString(R.string.group_quit_msg,
									chatUser.userName));
					ChatBroadcast.notifyChatListChanged(context);
				}
			}
		}
	}

	@Override
	public void onJoinGroup(String namespace, String username, TaldelorGroup group, int errorCode) {

	}

	@Override
	public void onKickUser(String namespace, String username, TaldelorGroup group,
			TaldelorUser user, int errorCode) {

	}

	@Override
	public void onLeaveGroup(String namespace, String username, TaldelorGroup group, int errorCode) {

	}

	@Override
	public void onModifyGroup(String namespace, String username,
			TaldelorGroup group, int errorCode) {
		Analytics.log("", "onModifyGroup group:" + group);
		if (group != null) {
			long groupId = Long.parseLong(group.getGroupId());
			ChatUser chatUser = DBAdapter.instance(context).getChatUser(
					context, ChatUtil.getGroupChatKey(context, groupId));
			// Only groups already present in the chat list are refreshed and announced with a
			// list-changed broadcast.
			if (chatUser != null) {
				ChatUtil.updateGroupChat(context, groupId, null);
				ChatBroadcast.notifyChatListChanged(context);
			}
		}
	}

	@Override
	public void onReceiveGroupInvite(String namespace, String username, TaldelorGroup group,
			TaldelorUser sender, String message) {

	}

	@Override
	public void onRespApplyJoinGroup(String namespace, String username, TaldelorGroup group,
			TaldelorUser user, boolean agreed, String message) {

	}

	@Override
	public void onSearchGroup(String namespace, String username, List<TaldelorGroup> groups,
			int errorCode) {

	}

	@Override
	public void onUserJoinGroup(String namespace, String username,
			TaldelorGroup group, TaldelorUser joiner) {

		Analytics.log("log", "onUserJoinGroup group:" + group + " user:" + joiner);
		if (group != null) {
			long groupId = Long.parseLong(group.getGroupId());
			ChatUser chatUser = DBAdapter.instance(context).getChatUser(
					context, ChatUtil.getGroupChatKey(context, groupId));
			// Same chat-list check as in onModifyGroup, but without a list-changed broadcast.
			if (chatUser != null) {
				ChatUtil.updateGroupChat(context, groupId, null);
			}
		}
	}

	@Override
	public void onUserKickedFromGroupByUser(String namespace, String username,
			TaldelorGroup group, TaldelorUser actor, TaldelorUser kicked) {
		// IDs default to 0, so a null actor or a failed parse leaves the matching value at 0 for
		// the test below.
		long actorId = 0;
		long kickId = 0;
		long groupId = 0;
		Analytics.log("log", "actor:" + actor + " kicked:" + kicked + " group:"
				+ group);
		if (kicked != null) {
			try {
				kickId = Long.parseLong(kicked.getUsername());
				if (actor != null) {
					actorId = Long.parseLong(actor.getUsername());
				}
				groupId = Long.parseLong(group.getGroupId());
			} catch (NumberFormatException e) {

			}
			// Acts only when the local user is the one kicked and someone else kicked them.
			// Example: local ID 42, actor 7, kicked 42 passes; actor 42 kicking 42 does not. A
			// null actor gives actorId 0, which also passes.
			if (actorId != UserPrefs.getInstance(context)
					.getUserId()
					&& kickId == UserPrefs.getInstance(context)
							.getUserId()) {
				String chatKey = ChatUtil.getGroupChatKey(context, groupId);
				ChatUser chatUser = DBAdapter.instance(context).getChatUser(
						context, chatKey);
				// The member is removed from the group, the chat row deleted and the chat cleared;
				// as in onGroupDismissedByUser, the notification uses the name read before
				// deletion.
				GroupManager.removeGroupMember(context, groupId, kickId);
				DBAdapter.instance(context).deleteChatUser(context,
						ChatUtil.getGroupChatKey(context, groupId));
				LoginManager.getInstance().clearChat(context, chatKey, null);
				if (chatUser != null) {
					NotificationHelper.getInstance().showSystemNotification(getString(R.string.recommand_nick_name),
							getString(R.string.recommand_nick_name),
							getString(R.string.group_quit_msg,
									chatUser.userName));
					ChatBroadcast.notifyChatListChanged(context);
				}
			}
		}
	}

	@Override
	public void onUserLeaveGroup(String namespace, String username, TaldelorGroup group,
			TaldelorUser user) {

	}
}
