/*
 * Binds a right-side row for an order-related text message in the same shape as the other right
 * items: it reuses or inflates the layout, shows the avatar and offers delete on long press. When
 * the "##"-separated user data has at least three fields, the third becomes the main text and the
 * body the hint. A tap then fetches the order detail for the second field directly through
 * HttpManager, with a progress dialog shown until a reply or failure arrives.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CashStateActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RFukuanViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.OrdeDetailRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class RFukuanChatItem extends BaseChatItem{

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// The layout is inflated only when there is no view or the holder's stored type differs
		// from this item's, so the RFukuanViewHolder cast later stays valid.
		if ((convertView == null)
				|| ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_fukuan_r, null);
			RFukuanViewHolder holder = new RFukuanViewHolder();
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
		RFukuanViewHolder viewHolder = (RFukuanViewHolder) baseHolder;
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
		
		// Field 1 is sent with the detail request and field 2 is displayed. With fewer than three
		// fields, this method sets neither text nor a tap handler.
		final String [] split = message.getUserData().split("##");
		if(split.length >= 3){
			viewHolder.getTv_chatcontent().setText(CteUtils.changeText(split[2], activity));
			viewHolder.getTv_chat_hint().setText(CteUtils.changeText(textBody.getMessage(), activity));
			
			viewHolder.getRl_chatcontent().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog opened here is closed in both onSuccess and onFailure, so every
					// finished request dismisses it.
					DialogUtils.showDialog(activity);
					HttpManager.getInstance().get(new OrdeDetailRequest(activity,split[1]), new HttpManager.OnHttpListener(){
					@Override
					public void onSuccess(int code, ResponseObject<Result> result) {
						super.onSuccess(code, result);
						DialogUtils.closeDialog();
						// Only a SUCCESS code goes further, and then the payload is cast to
						// OrderDetail. Statuses 1 and 2 both open CashStateActivity with "1" and
						// "3" as the first two arguments, and any other status does nothing.
						if(result.code == HttpCode.SUCCESS){
							OrderDetail orderDetail = (OrderDetail) result.result;
							switch (orderDetail.status) {
							case 1:
								CashStateActivity.invoke(activity, "1", "3", orderDetail.user.nickname, textBody.getMessage(), orderDetail.orderPrice + "", orderDetail.createTime, orderDetail.receiveTime);
								break;
							case 2:
								CashStateActivity.invoke(activity, "1", "3", orderDetail.user.nickname, textBody.getMessage(), orderDetail.orderPrice + "", orderDetail.createTime, orderDetail.receiveTime);
								break;
				
							default:
								break;
							}
							
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtils.closeDialog();
					}
				});
					
				}
			});
		}
		
		
	}

	@Override
	public int getChatViewType() {
		// buildChatView compares this value with the holder's stored type, so it must differ from
		// the other item types in the list.
		return 805;
	}

}
