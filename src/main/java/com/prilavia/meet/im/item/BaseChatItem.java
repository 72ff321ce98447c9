/*
 * Base for chat row builders. A subclass reports a view type, inflates or reuses a row in
 * buildChatView, and fills it in buildChatData, whose implementations begin by calling
 * buildChatDataBase for the shared parts. buildChatDataBase shows the send state of outgoing
 * messages and wires the resend and avatar clicks. getNetOrderStatus fetches an order and hands
 * its status to a callback.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.IMChattingHelper;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.OrdeDetailRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/***
 * Description:消息聊天item基类
 */
public abstract class BaseChatItem {
	/**
	 * One loader is shared by all items through ImageLoader's singleton; subclasses call
	 * displayImage on it to load avatars.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public interface OnOrderStatusListener{
		public void onStatus( int status, OrderDetail orderDetail );
	}
	
	/***
	 * 获取当前聊天的类型
	 * 
	 * @return
	 */
	public abstract int getChatViewType();

	/***
	 * 创建聊天视图 子类必须复写的方法
	 * 
	 * @param inflater
	 * @param convertView
	 * @return
	 */
	public abstract View buildChatView(LayoutInflater inflater, View convertView);

	/***
	 * 填充聊天数据 子类必须复写的方法
	 */
	public abstract void buildChatData( final Activity context, final List<ECMessage> msgs, final BaseAdapter adapter, BaseHolder holder, final ECMessage message, final int position);

	/***
	 * 构建item 基础的数据 用于判断 是否显示或者隐藏reSend or msgStatus
	 * 
	 * @param holder
	 * @param message
	 */
	public void buildChatDataBase(final Context context, BaseHolder holder, final ECMessage message, final int position) {
		// A null message skips the send-state block, but the avatar listener below is still
		// attached.
		if (message != null) {
			//自己发送的消息
			if (message.getDirection() == ECMessage.Direction.SEND) {
				ECMessage.MessageStatus msgStatus = message.getMsgStatus();
				
				// Every branch sets both views, because rows are recycled and a view left visible
				// by an earlier message would otherwise stay visible. Either view may be absent
				// from a layout, hence the null checks.
				if (msgStatus == ECMessage.MessageStatus.FAILED) {
					if (holder.getMsg_status() != null) {
						holder.getMsg_status().setImageResource(R.drawable.msg_state_fail_resend);
						holder.getMsg_status().setVisibility(View.VISIBLE);
					}
					if (holder.getPb_sending() != null) {
						holder.getPb_sending().setVisibility(View.GONE);
					}
					
				} else if (msgStatus == ECMessage.MessageStatus.SUCCESS
						||  msgStatus == ECMessage.MessageStatus.RECEIVE ) {
					if (holder.getMsg_status() != null) {
						holder.getMsg_status().setImageResource(0);
						holder.getMsg_status().setVisibility(View.GONE);
					}

					if (holder.getPb_sending() != null) {
						holder.getPb_sending().setVisibility(View.GONE);
					}

				} else if (msgStatus == ECMessage.MessageStatus.SENDING) {

					if (holder.getMsg_status() != null) {
						holder.getMsg_status().setImageResource(0);
						holder.getMsg_status().setVisibility(View.GONE);
					}

					if (holder.getPb_sending() != null) {
						holder.getPb_sending().setVisibility(View.VISIBLE);
					}

				} else {
					if (holder.getMsg_status() != null) {
						holder.getMsg_status().setImageResource(0);
						holder.getMsg_status().setVisibility(View.GONE);
					}

					if (holder.getPb_sending() != null) {
						holder.getPb_sending().setVisibility(View.GONE);
					}
				}

				//点击状态图标重发消息
				if (holder.getMsg_status() != null) {
					// The listener is set for every status, but the icon is visible only in the
					// FAILED case, so only failed messages can be tapped to resend.
					holder.getMsg_status().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The SDK is initialised before resending. The context must be a
							// ChatActivity, whose toUser id becomes the message's recipient.
							IMManager.initSdk(context);
							ChatActivity chat  = (ChatActivity) context;
							message.setTo(chat.toUser.userId+"" );
							IMChattingHelper.reSendECMessage(message);
						}
					});
				}
				
			}
		}
		
		if (holder.getIv_userhead() != null) {
			// Opens the sender's profile using the message's getForm value, for both directions.
			holder.getIv_userhead().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OtherActivity.invoke(context, message.getForm());
				}
			});
		}
		
	}
	
	/**
	 * The result arrives asynchronously on the HttpManager callback. closeDialog runs on both
	 * success and failure; on failure or a non-success code the listener is never called.
	 */
	public void getNetOrderStatus( final Activity context, String orderId, final OnOrderStatusListener orderStateListener ){
		OrdeDetailRequest request = new OrdeDetailRequest(context, orderId);
		HttpManager.getInstance().get(request, new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int reqCode, ResponseObject<Result> response) {
				super.onSuccess(reqCode, response);
				DialogUtils.closeDialog();

				if (response.code == HttpCode.SUCCESS) {
					// The result is cast to OrderDetail, so this request must return that type.
					OrderDetail orderDetail = (OrderDetail) response.result;
					//1已领取 2待领取 3已超时
					orderStateListener.onStatus( orderDetail.status , orderDetail );
				}
			}

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				super.onFailure(e, errorNo, strMsg);
				DialogUtils.closeDialog();
			}
		});
	}

	
}
