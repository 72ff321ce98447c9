/*
 * Renders one received chat row, of view type 803, whose user data carries an order reference.
 * buildChatView reuses or inflates the row. buildChatData then fills in the base fields and the
 * sender's avatar, and adds a long-press delete menu. When the user data has at least three
 * fields, it also sets the content text and adds a tap that looks up the order's status.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CashStateActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RShoukuanViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class RShoukuanChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 803;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is reused only when its tag holder was built for this same type.
		// Otherwise a fresh layout and holder are created, so a row never keeps the views of
		// another item type.
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_shoukuan_r, null);
			RShoukuanViewHolder holder = new RShoukuanViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter,
			BaseHolder chatHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, chatHolder, message, position);

			final RShoukuanViewHolder holder = (RShoukuanViewHolder) chatHolder;
			final ECTextMessageBody textBody = (ECTextMessageBody) message.getBody();
			final String form = message.getForm();
			UserInfo remoteUser = ConversationCache.getInstance().get(activity, form, adapter);
			imageLoader.displayImage(remoteUser.avatarUrl, holder.getIv_userhead());

			holder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按
					DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String content) {
							switch (index) {
							case 0: // 删除
								// The message is deleted from storage by its id, then its entry at
								// this row's position is removed from the shared list, and the
								// adapter refresh redraws the list.
								IMessageSqlManager.delMessage(message.getMsgId());
								messages.remove(position);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}, "删除", "取消");
					return true;
				}
			});

			// User data is read as fields joined by "##". For "a##b##c", split[1] is "b", which is
			// used as the order key, and split[2] is "c", which is shown as the content text. With
			// fewer than three fields, the content text and the tap handler are left unset.
			final String[] split = message.getUserData().split("##");
			if (split.length >= 3) {
				final UserInfo currentUser = DBAdapter.instance(activity).getUserInfo(
						PreManager.instance(activity).getUserId());
				holder.getTv_chatcontent().setText(CteUtils.changeText(split[2], activity));
				holder.getTv_chat_hint().setText(CteUtils.changeText(textBody.getMessage(), activity));
				
				holder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getNetOrderStatus(activity,split[1], new OnOrderStatusListener() {
							@Override
							public void onStatus(int status, OrderDetail detail) {
								// Only statuses 1 and 2 open the state screen, and the status is
								// passed as the second argument; any other status does nothing.
								switch (status) {
								case 1:
									CashStateActivity.invoke(activity, "1", "1", currentUser.nickname,
											textBody.getMessage(), detail.orderPrice + "", detail.createTime, detail.receiveTime);
									break;
								case 2:
									CashStateActivity.invoke(activity, "1", "2", currentUser.nickname,
											textBody.getMessage(), detail.orderPrice + "", detail.createTime, detail.receiveTime);
									break;
								}
							}
						});
					}
				});
			}
		}
	}

}
