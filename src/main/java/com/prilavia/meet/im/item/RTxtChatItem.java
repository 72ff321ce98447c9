/*
 * Renders one received plain-text chat row, of view type 101, and wires its touch menus.
 * buildChatView reuses or inflates the row, and buildChatData sets the text and the sender's
 * avatar. A tap offers a call entry when the message's user data is "1" or "2", and a long press
 * offers a delete entry that edits the shared message list and adapter.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RTxtViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class RTxtChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 101;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_txt_r, null);
			RTxtViewHolder holder = new RTxtViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter,
			BaseHolder chatHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, chatHolder, message, position);

			final RTxtViewHolder holder = (RTxtViewHolder) chatHolder;
			ECTextMessageBody textBody = (ECTextMessageBody) message.getBody();
			holder.getTv_chatcontent().setText(CteUtils.changeText(textBody.getMessage(), activity));

			// 设置头像
			String form = message.getForm();
			UserInfo remoteUser = ConversationCache.getInstance().get(activity, form, adapter);
			imageLoader.displayImage(remoteUser.avatarUrl, holder.getIv_userhead());

			holder.getTv_chatcontent().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on other text messages do nothing. The host activity is cast to
					// ChatActivity here, so this item must be shown inside that screen.
					if ("1".equals(message.getUserData()) || "2".equals(message.getUserData())) {
						DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
							@Override
							public void onIndex(int index, String content) {
								switch (index) {
								case 0: // 见见电话
									// The call screen opens only when a network is available;
									// otherwise a toast is shown and nothing else happens.
									if (!Utils.isNet(activity)) {
										Utils.showToast("请检查网络后重试");
									} else {
										ChatCallActivity.invoke(activity, ((ChatActivity) activity).toUser.userId + "", 1);
									}
									break;
								}
							}
						}, "见见电话", "取消");
					}
				}
			});

			holder.getTv_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按
					DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String content) {
							switch (index) {
							case 0: // 删除
								// The message is removed from storage by its id, then from the
								// list at the captured position, and the adapter refresh redraws
								// the list.
								IMessageSqlManager.delMessage(message.getMsgId());
								messages.remove(position);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}, "删除", "取消");
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					return true;
				}
			});

		}
	}

}
