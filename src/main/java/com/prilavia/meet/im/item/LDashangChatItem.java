/*
 * Builds the incoming reward row, view type 808. Binding loads the sender's avatar from
 * ConversationCache, offers deletion on long press, and reads the order id and display text from
 * the message's userData. A click fetches the order through getNetOrderStatus; depending on the
 * status it shows the reward dialog and may send a claim message back.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.ExceptionalActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LDashangViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.manager.PreManager;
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
public class LDashangChatItem extends BaseChatItem{
	
	@Override
	public int getChatViewType() {
		return 808;
	}
	
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		//可以用于数据接受时候判断视图的刷新 提升性能
		if(convertView == null || ((BaseHolder)convertView.getTag()).getItemType() != getChatViewType()){
				convertView = inflater.inflate(R.layout.item_chat_dashang_l, null);
				LDashangViewHolder holder = new LDashangViewHolder();
				convertView.setTag( holder.initHolder(convertView, getChatViewType()) );
		}
		return convertView;
	}

	@Override
	public void buildChatData( final Activity context, final List<ECMessage> msgs, final BaseAdapter adapter,
			BaseHolder holder, final ECMessage message, final int position) {

		if( message != null ){
			super.buildChatDataBase(context, holder, message, position);
			LDashangViewHolder ldashangHolder = (LDashangViewHolder) holder;
			ECTextMessageBody textBody = (ECTextMessageBody)message.getBody();
			final String form = message.getForm();
			UserInfo userInfo = ConversationCache.getInstance().get(context, form, adapter);
			imageLoader.displayImage(userInfo.avatarUrl, ldashangHolder.getIv_userhead());
			ldashangHolder.getRl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					
					DialogUtils.showMenu(context, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String text) {
							
							// Index 0 is the first menu entry, delete. The message is removed from
							// storage and from the list at the position captured when this row was
							// bound, then the adapter redraws.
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
			
			// userData is split on "##": element 1 is the order id sent to the server and element
			// 2 is the text shown in the bubble, so "x##42##hi" gives order 42 and text "hi". With
			// fewer than three parts, no text or click handler is set in this bind.
			final String[] split = message.getUserData().split("##");
			if (split.length >= 3) {
				ldashangHolder.getTv_chatcontent().setText( CteUtils.changeText(split[2], context) );
				ldashangHolder.getTv_chat_hint().setText(CteUtils.changeText(textBody.getMessage(), context));
				ldashangHolder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getNetOrderStatus(context, split[1], new OnOrderStatusListener() {
							@Override
							public void onStatus(int status, final OrderDetail orderDetail) {
								
								// Statuses 1 and 2 open the same reward dialog in mode 0, whose
								// thanks button opens ExceptionalActivity for the order's user.
								// Status 3 shows mode 2 with no callback, and any other value does
								// nothing.
								switch (status) {
								case 1:
									//查看红包
									DialogUtils.showReward(context, 0, orderDetail.orderPrice+"", orderDetail.user, new DialogUtils.RewardInterface() {
										@Override
										public void onThanksClick() {
											//弹出一个支付页面
											ExceptionalActivity.invoke(context, orderDetail.user);
										}
										@Override
										public void onCloseClick() {
										}
									});
									
									break;
								case 2:
									//待领取
									DialogUtils.showReward(context, 0, orderDetail.orderPrice+"", orderDetail.user, new DialogUtils.RewardInterface() {
										@Override
										public void onThanksClick() {
											//弹出一个支付页面
											ExceptionalActivity.invoke(context, orderDetail.user);
										}

										@Override
										public void onCloseClick() {
										}
									});

									// The claim message is sent right after the dialog is shown,
									// without waiting for a button. For a nickname A and price 5
									// the text is "A 已领取打赏金额 5元", sent to the order's user
									// together with the price and order code.
									StringBuilder builder = new StringBuilder();
									UserInfo currentUser = DBAdapter.instance(context).getUserInfo(PreManager.instance(context).getUserId());
									builder.append( currentUser.nickname ).append( " 已领取打赏金额 " ).append( orderDetail.orderPrice ).append("元");
									IMManager.handleSendLingShangTextMessage(orderDetail.user.userId+"", orderDetail.orderPrice+"", orderDetail.orderCode, builder.toString() );
									
									break;
								case 3:
									DialogUtils.showReward(context, 2, orderDetail.orderPrice+"", orderDetail.user, null);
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
