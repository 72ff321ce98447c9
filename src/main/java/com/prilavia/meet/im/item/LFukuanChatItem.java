/*
 * Builds the incoming payment row, view type 806. Binding loads the sender's avatar from
 * ConversationCache, offers deletion on long press, and takes the order id and the bubble text
 * from the message's userData. A click fetches the order and opens CashStateActivity with its
 * details.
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
import com.prilavia.meet.im.holder.LFukuanViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

/***
 * Description:聊天item
 */
public class LFukuanChatItem extends BaseChatItem{
	
	@Override
	public int getChatViewType() {
		return 806;
	}
	
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		//可以用于数据接受时候判断视图的刷新 提升性能
		if(convertView == null || ((BaseHolder)convertView.getTag()).getItemType() != getChatViewType()){
				// Inflated only when there is no row or the recycled row's holder type is not 806;
				// the new holder is stored as the tag.
				convertView = inflater.inflate(R.layout.item_chat_fukuan_l, null);
				LFukuanViewHolder holder = new LFukuanViewHolder();
				convertView.setTag( holder.initHolder(convertView, getChatViewType()) );
		}
		return convertView;
	}

	@Override
	public void buildChatData( final Activity context, final List<ECMessage> msgs, final BaseAdapter adapter,
			BaseHolder holder, final ECMessage message, final int position) {

		if( message != null ){
			super.buildChatDataBase(context, holder, message, position);
			LFukuanViewHolder lfukuanHolder = (LFukuanViewHolder) holder;
			final ECTextMessageBody textBody = (ECTextMessageBody)message.getBody();
			final String form = message.getForm();
			// Declared final so the click callback can pass the sender's nickname later; that
			// callback uses the value cached at bind time.
			final UserInfo userInfo = ConversationCache.getInstance().get(context, form, adapter);
			imageLoader.displayImage(userInfo.avatarUrl, lfukuanHolder.getIv_userhead());
			lfukuanHolder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					
					DialogUtils.showMenu(context, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String text) {
							
							// Index 0 is the delete entry. The stored message is removed, then the
							// list element at the bound position, and then the adapter redraws.
							if (index == 0) {
								IMessageSqlManager.delMessage(message.getMsgId());
								msgs.remove(position);
								adapter.notifyDataSetChanged();
							}
						}
					}, "删除", "取消");
					
					return true;
				}
				
			});
			
			// The split on "##" needs at least three parts: split[1] is the order id and split[2]
			// the displayed text, so "x##7##pay" gives order 7 and text "pay".
			final String[] split = message.getUserData().split("##");
			if (split.length >= 3) {
				lfukuanHolder.getTv_chatcontent().setText( CteUtils.changeText(split[2], context) );
				lfukuanHolder.getTv_chat_hint().setText(CteUtils.changeText(textBody.getMessage(), context));
				lfukuanHolder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取收款的情况
						getNetOrderStatus(context, split[1], new OnOrderStatusListener() {
							
							@Override
							public void onStatus(int status, OrderDetail orderDetail) {
								//1已领取 2待领取 3已超时
								switch (status) {
								// Statuses 1 and 2 both open CashStateActivity with first argument
								// "1" and the status as a string. They also pass the sender's
								// nickname, the message text, the price and the two order times.
								// Status 3 and any other value do nothing.
								case 1:
									CashStateActivity.invoke(context, "1", "1", userInfo.nickname, textBody.getMessage(), orderDetail.orderPrice+"", orderDetail.createTime, orderDetail.receiveTime);
									break;
								case 2:
									CashStateActivity.invoke(context, "1", "2", userInfo.nickname, textBody.getMessage(), orderDetail.orderPrice+"", orderDetail.createTime, orderDetail.receiveTime);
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
	}

}
