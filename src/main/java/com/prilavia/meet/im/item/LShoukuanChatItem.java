/*
 * Binds a received message whose user data has at least three "##" parts into a list row: part 2
 * becomes the main text and the message body the hint. A tap passes part 1 as an order id to the
 * inherited getNetOrderStatus. The returned status then opens a cash status screen, opens payment,
 * or shows a toast. A long press offers the same delete menu as the other items.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CashStateActivity;
import com.prilavia.meet.activity.PaymentActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LShoukuanViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class LShoukuanChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 804;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_shoukuan_l, null);
			LShoukuanViewHolder holder = new LShoukuanViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, baseHolder, message, position);
			LShoukuanViewHolder holder = (LShoukuanViewHolder) baseHolder;
			final ECTextMessageBody body = (ECTextMessageBody) message.getBody();
			String friendId = message.getForm();
			// Kept final because the click handler later uses its nickname and passes it to
			// PaymentActivity.
			final UserInfo userInfo = ConversationCache.getInstance().get(activity, friendId, adapter);
			imageLoader.displayImage(userInfo.avatarUrl, holder.getIv_userhead());// 来往头像
			holder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Index 0 removes the message from the database and the list and refreshes the
					// adapter; other indexes do nothing.
					DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String name) {
							if (index == 0) {
								IMessageSqlManager.delMessage(message.getMsgId());
								messages.remove(position);
								adapter.notifyDataSetChanged();
							}
						}
					}, "删除", "取消");
					return true;
				}
			});
			// For example, "a##42##text" gives order id "42" and main text "text"; with fewer than
			// three parts neither text is set here and no click handler is attached.
			final String[] infos = message.getUserData().split("##");
			if (infos.length >= 3) {
				holder.getTv_chatcontent().setText(CteUtils.changeText(infos[2], activity));
				holder.getTv_chat_hint().setText(CteUtils.changeText(body.getMessage(), activity));
				holder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getNetOrderStatus(activity, infos[1], new OnOrderStatusListener() {
							@Override
							public void onStatus(int status, OrderDetail detail) {
								// Status 1 opens CashStateActivity with the fixed arguments "1"
								// and "3" plus the sender's nickname, the body text, and the
								// order's price, creation time and receive time. Status 2 opens
								// PaymentActivity with the body text, order id and sender, status
								// 3 shows a toast, and any other value does nothing.
								switch (status) {
								case 1:
									CashStateActivity.invoke(activity, "1", "3", userInfo.nickname, body.getMessage(), detail.orderPrice + "", detail.createTime, detail.receiveTime);
									break;
								case 2:
									PaymentActivity.invoke(activity, body.getMessage(), infos[1], userInfo);
									break;
								case 3:
									Utils.showToast("订单异常");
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
