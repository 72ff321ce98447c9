/*
 * Binds a received chat message whose user data carries an order id into a list row, showing the
 * message text and the sender's avatar from ConversationCache. buildChatView inflates a row or
 * reuses one by matching the holder's item type, and buildChatData fills it. buildChatData also
 * wires a long-press delete menu and, when the user data has at least two "##" parts, a tap that
 * queries the order with OrdersGettimeRequest. The returned info.type decides whether to open
 * ChatHongbaoActivity, show a DialogUtils dialog, or open the activity and send a reply text
 * through the hosting ChatActivity.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.ChatHongbaoActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LHongbaoViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.OrdersGettimeInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.OrdersGettimeRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class LHongbaoChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		// buildChatView reuses a row only when its holder was built with this same code.
		return 802;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Reuse the recycled row only if its tag holder was created for this item type; otherwise
		// a holder of another class would reach the cast in buildChatData.
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_hongbao_l, null);
			LHongbaoViewHolder holder = new LHongbaoViewHolder();
			// The holder is stored as the tag so later binds can find its views and its item type.
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message, final int position) {
		if (message != null) {
			// The parts shared by all items are filled first, then this item's own views.
			buildChatDataBase(activity, baseHolder, message, position);
			LHongbaoViewHolder holder = (LHongbaoViewHolder) baseHolder;
			ECTextMessageBody body = (ECTextMessageBody) message.getBody();
			holder.getTv_chatcontent().setText(CteUtils.changeText(body.getMessage(), activity));// 正文
			String friendId = message.getForm();
			UserInfo friend = ConversationCache.getInstance().get(activity, friendId, adapter);
			imageLoader.displayImage(friend.avatarUrl, holder.getIv_userhead());// 来往头像
			// The menu's first entry (index 0) deletes the message from the database by id,
			// removes it from the list at the position captured in this bind, and refreshes the
			// adapter; any other index does nothing.
			holder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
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
			// For example, "x##123" gives infos[1] = "123", which is sent as the order argument of
			// OrdersGettimeRequest; with no second part no click handler is attached.
			final String[] infos = message.getUserData().split("##");
			if (infos.length >= 2) {
				holder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A dialog is shown before the request is sent.
						DialogUtils.showDialog(activity);
						HttpManager.getInstance().get(new OrdersGettimeRequest(activity, infos[1]), new HttpManager.OnHttpListener() {
							@Override
							public void onSuccess(int id, ResponseObject<Result> response) {
								// A null result returns at once, which also skips the
								// super.onSuccess call below.
								if (response.code == HttpCode.SUCCESS) {
									OrdersGettimeInfo info = (OrdersGettimeInfo) response.result;
									if (info == null) {
										return;
									}
									// Type 1 opens the activity and sends a reply through the
									// host, so the activity must be a ChatActivity or the cast
									// throws. Types 2 and 3 show the same dialog with empty yes/no
									// handlers, type 4 only opens the activity, and any other
									// value does nothing.
									switch (info.type) {
									case 1:
										ChatHongbaoActivity.invoke(activity, info);
										((ChatActivity) activity).handleSendTextMessage("[红包] 我已领取红包,非常感谢!", "hongbaolingqu");
										break;
									case 2:
										DialogUtils.showHongbao(activity, info, new DialogUtils.OnYesNoListener() {
											@Override
											public void onYes() {
											}

											@Override
											public void onNo() {
											}
										});
										break;
									case 3:
										DialogUtils.showHongbao(activity, info, new DialogUtils.OnYesNoListener() {
											@Override
											public void onYes() {
											}

											@Override
											public void onNo() {
											}
										});
										break;
									case 4:
										ChatHongbaoActivity.invoke(activity, info);
										break;
									}
								} else {
									// Non-success codes show the server's message as a toast.
									Utils.showToast(response.message);
								}
								// The base listener's onSuccess runs after either branch.
								super.onSuccess(id, response);
							}
						});
					}
				});
			}
		}
	}

}
