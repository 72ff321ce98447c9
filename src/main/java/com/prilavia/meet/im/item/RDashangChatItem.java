/*
 * Binds a right-side row whose text body and "##"-separated user data describe an order. It reuses
 * or inflates the row, loads the sender's avatar from ConversationCache and wires a long-press
 * delete menu. When the user data has at least three fields, the third is shown as the main text
 * and the body as the hint. A tap then asks getNetOrderStatus for the second field's status before
 * opening CashStateActivity.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CashStateActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RDashangViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class RDashangChatItem extends BaseChatItem {

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// The layout is inflated only when there is no view or the holder's stored type differs
		// from this item's, which keeps holder and layout matched.
		if ((convertView == null)
				|| ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_dashang_r, null);
			RDashangViewHolder holder = new RDashangViewHolder();
			convertView.setTag(holder.initHolder(convertView,
					getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages,
			final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message, final int position) {
		if (message == null) {
			return;
		}
		buildChatDataBase(activity, baseHolder, message, position);
		RDashangViewHolder viewHolder = (RDashangViewHolder) baseHolder;
		final ECTextMessageBody textBody = (ECTextMessageBody) message.getBody();
		
		String userNumber = message.getForm();
		UserInfo userInfo = ConversationCache.getInstance().get(activity, userNumber, adapter);
		imageLoader.displayImage(userInfo.avatarUrl, viewHolder.getIv_userhead());
		// Returning true consumes the long press. Choosing menu index 0 deletes the stored message
		// by msgId, removes the entry at the bound position and refreshes the list.
		viewHolder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
					
					@Override
					public void onIndex(int index, String name) {
						if(index == 0){
							IMessageSqlManager.delMessage(message.getMsgId());
							messages.remove(position);
							adapter.notifyDataSetChanged();
						}
					}
				}, "删除", "取消");
				return true;
			}
		});
		
		// Field 1 is sent to the status lookup and field 2 is displayed. The array is final so
		// that the click listener can read it later.
		final String [] split = message.getUserData().split("##");
		// Texts and the tap handler are bound only when at least three fields are present.
		if(split.length >= 3){
			viewHolder.getTv_chatcontent().setText(CteUtils.changeText(split[2], activity));
			viewHolder.getTv_chat_hint().setText(CteUtils.changeText(textBody.getMessage(), activity));
			
			viewHolder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getNetOrderStatus(activity, split[1], new OnOrderStatusListener() {
						
						@Override
						public void onStatus(int status, OrderDetail orderDetail) {
							// Statuses 1, 2 and 3 open CashStateActivity with "2" as the first
							// argument and the matching status string as the second. The order's
							// nickname, price, creation and receive times are passed along with
							// it. Any other status opens nothing.
							switch (status) {
							case 1:
								CashStateActivity.invoke(activity, "2", "1", orderDetail.user.nickname, textBody.getMessage(), orderDetail.orderPrice + "", orderDetail.createTime, orderDetail.receiveTime);
								break;
							case 2:
								CashStateActivity.invoke(activity, "2", "2", orderDetail.user.nickname, textBody.getMessage(), orderDetail.orderPrice + "", orderDetail.createTime, orderDetail.receiveTime);
								break;
							case 3:
								CashStateActivity.invoke(activity, "2", "3", orderDetail.user.nickname, textBody.getMessage(), orderDetail.orderPrice + "", orderDetail.createTime, orderDetail.receiveTime);
								break;

							default:
								break;
							}
							
						}
					});
					
				}
			});
		}
		
		
	}

	@Override
	public int getChatViewType() {
		// This value must stay distinct among item types because buildChatView compares it with
		// the holder's stored type.
		return 807;
	}

}
