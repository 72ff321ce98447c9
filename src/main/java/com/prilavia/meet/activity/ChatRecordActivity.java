/*
 * Shows the signed-in user's conversation list. It loads the list from the local database in pages
 * of 20 and refreshes it from the server, which writes the result to the database before the list
 * is reloaded from there. Every path that changes chatUsers ends with the adapter being notified,
 * and most re-sort it newest first by last message time. A broadcast receiver and static helper
 * methods let outside code update single sessions, remove entries, reload the list and reach the
 * voice call bar. Opening a chat or ignoring unread clears counts in memory so rows update without
 * a reload.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ActionListener;
import unnamed.Analytics;
import unnamed.CallManager;
import unnamed.ChatRecordAdapter;
import unnamed.ChatRecordReceiver;
import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.DialogUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.UnreadNotifier;
import unnamed.UserPrefs;

public class ChatRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	PullToRefreshListView listView;
	ChatRecordAdapter adapter;

	private View voiceLayout;
	private TextView voiceStatusText;

	/**
	 * Backing list shared by reference with the adapter, so it is changed in place and never
	 * replaced; paging uses its size as the database offset.
	 */
	private ArrayList<ChatUser> chatUsers = new ArrayList<ChatUser>();

	private ChatRecordReceiver chatReceiver = new ChatRecordReceiver(this);
	static Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_record_activity);

		setTitle(findViewById(R.id.rl_chat_record), false, true, false, true,
				getString(R.string.chat_record_title), null,
				getString(R.string.ignore_unread));

		initView();

		// Only these action strings reach chatReceiver. It stays registered until finish() or
		// onDestroy() unregisters it.
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction("com.prilavia.meet.update_msg_record");
		chatFilter.addAction("com.prilavia.meet.refresh_msg_record");
		chatFilter.addAction("com.prilavia.meet.group_disband");
		chatFilter.addAction("com.prilavia.meet.group_quit");
		chatFilter.addAction("update_time");
		chatFilter.addAction("start_voice");
		chatFilter.addAction("stop_voice");

		registerReceiver(chatReceiver, chatFilter);
	}

	@Override
	protected void initView() {

		DBAdapter.instance(mContext).updateLastMsgTime(mContext);

		voiceLayout = findViewById(R.id.ll_voice_ss);
		voiceStatusText = (TextView) findViewById(R.id.tv_voice_ss);
		voiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap during an active call reopens the call screen for the current peer;
				// otherwise the call is ended and the bar hidden.
				if (CallManager.getInstance().currentUser != null
						&& CallManager.getInstance().inCall) {
					VoiceActivity.start(mContext,
							CallManager.getInstance().currentUser,
							2);
				} else {
					CallManager.getInstance().endCall();
					voiceLayout.setVisibility(View.GONE);
				}
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.lv_chat_record);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.list_loading_msg));
		// Pull-down refetches from the server; pull-up reads the next database page after a fixed
		// 800 ms delay posted on uiHandler.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The empty placeholder is hidden while fetching; a failed or empty response shows
				// it again.
				findViewById(R.id.ll_list_null).setVisibility(View.GONE);

				LoginManager.getInstance().fetchChatUsers(mContext,
						chatUserCallback);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadChatUsers();
					}
				}, 800);
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the last row starts a load, which the library routes to
				// onPullUpToRefresh while the mode is PULL_FROM_END; DISABLED means the last page
				// came back short and paging is over.
				if (listView.getMode() != Mode.DISABLED) {
					listView.setRefreshing();
				}
			}
		});
		adapter = new ChatRecordAdapter(this, this, chatUsers);
		listView.setAdapter(adapter);

		// tv_right_title is the ignore-unread action handled in onClick.
		findViewById(R.id.tv_right_title).setOnClickListener(this);
		// Cached rows show at once, then the server is asked for the current list, whose response
		// replaces them.
		loadChatUsers();

		LoginManager.getInstance().fetchChatUsers(mContext, chatUserCallback);

		TextView mTvRightIgnore = (TextView) findViewById(R.id.tv_right_title);
		mTvRightIgnore.setTextColor(Color.parseColor("#B8B8B8"));
		mTvRightIgnore.setTextSize(16);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_title: {

			// Counts are cleared in the database and in memory, so the rows show zero without a
			// reload.
			DBAdapter.instance(mContext).ignoreUnread(this);
			for (ChatUser user : chatUsers) {
				user.unreadCount = 0;
			}

			adapter.notifyDataSetChanged();
		}
			break;
		}
	}

	@Override
	protected void onResume() {
		UnreadNotifier.update(mContext);
		UserPrefs.getInstance(this).setLastPushTime(null);

		// Refreshes cached profile and group data for each stored session off the UI thread.
		syncChatSessions();

		// The voice bar shows while a call is active or a call peer is still set.
		if (!CallManager.getInstance().inCall && CallManager.getInstance().currentUser == null) {
			voiceLayout.setVisibility(View.GONE);
		} else {
			voiceLayout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	/**
	 * Each call reads the next page, with the current list size as offset and 20 as limit; with 20
	 * rows loaded it asks for rows 20 to 39, and if only 7 come back paging is switched off.
	 */
	private void loadChatUsers() {
		// Ends any pending refresh animation, whichever listener started it.
		listView.onRefreshComplete();

		List<ChatUser> entries = DBAdapter.instance(this).getChatUserList(
				mContext, UserPrefs.getInstance(mContext).getUserId(),
				chatUsers.size(), 20L);

		if (entries != null && entries.size() > 0) {
			chatUsers.addAll(entries);
			listView.setMode(Mode.PULL_FROM_END);
			if (entries.size() < 20L) {
				listView.setMode(Mode.DISABLED);
			} else {
				listView.setMode(Mode.PULL_FROM_END);
			}
			entries.clear();
		}

		// With no rows at all, setRefreshing fires the refresh listener for the current mode; in
		// the initial PULL_FROM_START mode that fetches from the server.
		if (chatUsers.size() == 0) {
			listView.setRefreshing();
		} else {

			sortChatRecords();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatUser user = chatUsers.get(position);

		// 如果是系统消息
		if (user.userId == 122) {
			user.unreadCount = 0;
			adapter.notifyDataSetChanged();
			RecommendMsgActivity.launch(this, 1000);
		} else if (user.customType == 0) {
			user.unreadCount = 0;
			adapter.notifyDataSetChanged();
			ChatActivity.start(this, user.userId, user.userName, 0);
		} else if (user.customType == 4) {
			user.unreadCount = 0;
			adapter.notifyDataSetChanged();
			ChatActivity.start(this, user.userId, user.userName, 1);
		} else if (user.customType == 1) {

		} else if (user.customType == 3) {

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// Final so the dialog and network callbacks can still read the pressed entry later.
		final ChatUser user = chatUsers.get(position);

		DialogUtil.show(this, getResources().getStringArray(R.array.chat_delete_menu),
				new ActionListener() {

					@Override
					public void actionChanged(int action) {
						switch (action) {
						// Only action 0 is handled: the chat is deleted on the server first, and
						// only on response code 0 also from the database and the list.
						case 0: {
							MobclickAgent.onEvent(mContext, "Chat_Delete");

							CommonUtil.showProgress(mContext, "正在删除...");
							LoginManager.getInstance().deleteChat(
									ChatRecordActivity.this, user.session,
									new HttpCallback2() {
										@Override
										public void onStart(Object tag) {
										}

										@Override
										public void onResponse(
												Response<? extends Result> response) {
											if (response != null
													&& response.code == 0) {
												DBAdapter
														.instance(mContext)
														.deleteChatUser(
																mContext,
																user.session);
												// The list may have moved or been reloaded
												// since the press, so the entry is found by
												// its session.
												for (int i = 0; i < chatUsers.size(); i++) {
													if (chatUsers.get(i).session.equals(user.session)) {
														chatUsers.remove(i);
														break;
													}
												}
												adapter.notifyDataSetChanged();
												UnreadNotifier.update(mContext);
												Toast.makeText(
														mContext,
														R.string.delete_success_msg,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(mContext,
														R.string.delete_failed_msg,
														Toast.LENGTH_SHORT)
														.show();
											}
											// The progress dialog is dismissed after every
											// response and on failure.
											CommonUtil.dismissProgress();
										}

										@Override
										public void onFailture(
												Throwable error, int statusCode,
												String strMsg) {
											Toast.makeText(mContext,
													R.string.delete_failed_msg,
													Toast.LENGTH_SHORT).show();
											CommonUtil.dismissProgress();
										}
									});
						}
							break;
						}
					}
				});

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the 1000 request with RESULT_OK removes the 122 row; the loop stops at the first
		// match.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			for (int i = 0; i < chatUsers.size(); i++) {
				if (chatUsers.get(i).userId == 122) {
					chatUsers.remove(i);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters as soon as finishing starts, so broadcasts stop reaching the activity;
		// onDestroy tries again, and the exception Android throws for an unknown receiver is
		// swallowed in both places.
		if (chatReceiver != null) {
			try {
				unregisterReceiver(chatReceiver);
			} catch (Exception e) {

			}
		}
		Analytics.log("log", "test finish");
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(chatReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Refreshes one session's row from the database, or adds it at the top if absent, then
	 * re-sorts; synchronized on the activity instance.
	 */
	private synchronized void updateChatRecord(String session) {
		boolean isExist = false;
		if (chatUsers.size() > 0) {
			for (int i = 0, len = chatUsers.size(); i < len; i++) {
				if (chatUsers.get(i).session.equals(session)) {

					ChatUser chatUser = chatUsers.get(i);
					// 推送消息
					if (chatUser.session.equals(ChatUtil.getSession(mContext,
							122L))) {
						chatUser.chatMsg = ChatUtil.getPushMsg(mContext);
						chatUser.unreadCount = DBAdapter.instance(mContext)
								.getPushNoReadNum(mContext);
					}
					// 普通消息
					else {
						chatUser.chatMsg = DBAdapter.instance(mContext)
								.getLastChatMsg(session);
						chatUser.unreadCount = DBAdapter.instance(mContext)
								.getNoReadCount(mContext, session);
					}

					isExist = true;

					break;
				}
			}
		}
		// For an unknown session a row is built from the database; a push row is added even with
		// no message, while a normal row is added only if it has a last message.
		if (!isExist) { // 如果没有此消息记录
			ChatUser chatUser = DBAdapter.instance(mContext).getChatUser(
					mContext, session);
			if (chatUser != null) {
				// 推送消息
				if (chatUser.session.equals(ChatUtil.getSession(mContext,
						122L))) {
					chatUser.chatMsg = ChatUtil.getPushMsg(mContext);
					if (chatUser.chatMsg != null)
						chatUser.lastMsgTime = chatUser.chatMsg.createTime;
					chatUser.unreadCount = DBAdapter.instance(mContext)
							.getPushNoReadNum(mContext);

					chatUsers.add(0, chatUser); // 将该记录添加到list的第一项
				} else {
					chatUser.chatMsg = DBAdapter.instance(mContext)
							.getLastChatMsg(session);
					if (chatUser.chatMsg != null) {
						chatUser.unreadCount = DBAdapter
								.instance(mContext)
								.getNoReadCount(mContext, chatUser.chatMsg.session);
						chatUsers.add(0, chatUser); // 将该记录添加到list的第一项
					}
				}
				sortChatRecords();
			}
		} else {
			sortChatRecords();
		}
	}

	/**
	 * Newest first by chatMsg.createTime; rows without a message go after those with one, and null
	 * rows go last. For example, times 9 and 5 plus a row with no message sort as 9, 5, then the
	 * empty row.
	 */
	private void sortChatRecords() { // 排序chatUsers

		Analytics.log("log", "sortChatRecord");

		Collections.sort(chatUsers, new Comparator<ChatUser>() {

			@Override
			public int compare(ChatUser lhs, ChatUser rhs) {
				return compareChats(lhs, rhs);
			}

			public int compareChats(ChatUser lhs, ChatUser rhs) {
				int result = -1;
				if (null == lhs && null == rhs) {
					result = 0;
				} else if (null == lhs) {
					result = 1;
				} else if (null == rhs) {
					result = -1;
				} else if (lhs.chatMsg != null && rhs.chatMsg != null) {
					if (lhs.chatMsg.createTime < rhs.chatMsg.createTime) {
						result = 1;
					} else if (lhs.chatMsg.createTime > rhs.chatMsg.createTime) {
						result = -1;
					} else {
						result = 0;
					}
				} else if (lhs.chatMsg == null && rhs.chatMsg == null) {
					result = 0;
				} else if (lhs.chatMsg == null && rhs.chatMsg != null) {
					result = 1;
				} else if (lhs.chatMsg != null && rhs.chatMsg == null) {
					result = -1;
				}
				return result;
			}
		});

		adapter.notifyDataSetChanged();
	}

	/**
	 * Acts only when tgUserId is the signed-in user and a stored chat exists for seUserId's
	 * session; the matching row is then removed from the list, the database and the server, the
	 * server call having no callback.
	 */
	private void removeChatUser(long seUserId, long tgUserId) {
		ChatUser tmp = DBAdapter.instance(mContext).getChatUser(
				mContext,
				ChatUtil.getUserSession(mContext, seUserId));
		if (tmp == null || tgUserId != UserPrefs.getInstance(mContext).getUserId()) {
			return;
		}

		for (int i = 0, len = chatUsers.size(); i < len; i++) {
			ChatUser chatUser = chatUsers.get(i);
			if (chatUser.session.equals(tmp.session)) {
				chatUsers.remove(i);
				DBAdapter.instance(mContext).deleteChatUser(mContext,
						tmp.session);
				LoginManager.getInstance().deleteChat(this, chatUser.session,
						null);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Shared by the initial fetch and pull-down; both outcomes end the refresh animation first.
	 */
	HttpCallback2 chatUserCallback = new HttpCallback2() {

		@Override
		public void onStart(Object tag) {
		}

		@Override
		public void onResponse(Response<? extends Result> response) {
			listView.onRefreshComplete();
			handleChatUserResponse(response);
		}

		@Override
		public void onFailture(Throwable error, int statusCode, String strMsg) {
			listView.onRefreshComplete();
			// On failure the current rows stay and the placeholder becomes the list's empty view.
			findViewById(R.id.ll_list_null).setVisibility(View.VISIBLE);
			listView.setEmptyView(findViewById(R.id.ll_list_null));
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * A successful non-empty result is written to the database, the list is cleared and page one
	 * reloaded from there, so displayed rows come from the database; an error or empty result
	 * shows the placeholder instead.
	 */
	private void handleChatUserResponse(Response<? extends Result> response) {
		Analytics.log("log", "handlerChatUserMsg");
		if (response != null && response.code == 0 && response.result != null
				&& response.result.size() > 0) {
			ArrayList<? extends Result> entries = response.result;
			if (entries != null && entries.size() > 0) {
				DBAdapter.instance(mContext).insertChatUser(mContext,
						(ArrayList) entries);
				chatUsers.clear();
				loadChatUsers();
			}
		} else {
			findViewById(R.id.ll_list_null).setVisibility(View.VISIBLE);
			listView.setEmptyView(findViewById(R.id.ll_list_null));
			adapter.notifyDataSetChanged();
		}
	}

	private void syncChatSessions() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// For each stored record it fetches the peer in the background: group info for
				// sessions containing "_g", otherwise user info for whichever of sender and target
				// is not the signed-in user. This local list shadows the field and is never
				// displayed.
				List<ChatMsg> chatUsers = DBAdapter.instance(mContext)
						.getDownChatUser(
								UserPrefs.getInstance(mContext).getUserId());
				long userId = UserPrefs.getInstance(mContext).getUserId();
				for (ChatMsg chatMsg : chatUsers) {

					if (chatMsg.session != null
							&& chatMsg.session.indexOf("_g") != -1) {

						ChatUtil.fetchGroupInfo(mContext,
								chatMsg.targetUserId, null);

					} else if (chatMsg.senderUserId != userId) {

						ChatUtil.fetchUserInfo(mContext, chatMsg.senderUserId,
								null);

					} else {
						ChatUtil.fetchUserInfo(mContext,
								chatMsg.targetUserId, null);
					}

				}
				return null;
			}
		}.execute();
	}

	/**
	 * Static accessors give outside code this activity's private views, its live list (returned
	 * directly, not copied) and its update methods; because they touch views or the adapter's
	 * list, callers must run on the UI thread.
	 */
	public static View getVoiceLayout(ChatRecordActivity activity) {
		return activity.voiceLayout;
	}

	public static void removeChatUserById(ChatRecordActivity activity,
			long seUserId, long tgUserId) {
		activity.removeChatUser(seUserId, tgUserId);
	}

	public static void notifyChatRecordChanged(ChatRecordActivity activity,
			String session) {
		activity.updateChatRecord(session);
	}

	public static void reloadChatUsers(ChatRecordActivity activity) {
		activity.loadChatUsers();
	}

	public static ArrayList getChatUsers(ChatRecordActivity activity) {
		return activity.chatUsers;
	}

	public static TextView getVoiceStatusText(ChatRecordActivity activity) {
		return activity.voiceStatusText;
	}
}
