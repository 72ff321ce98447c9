/*
 * Builds the centred hint row of a chat list. View type 901 decides whether a recycled row can be
 * reused, and the message's text body is formatted by CteUtils.changeText into the hint label.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.CHintViewHolder;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

/***
 * Description:居中 提示item
 */
public class CHintChatItem extends BaseChatItem{
	
	@Override
	public int getChatViewType() {
		return 901;
	}
	
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		//可以用于数据接受时候判断视图的刷新 提升性能
		if(convertView == null || ((BaseHolder)convertView.getTag()).getItemType() != getChatViewType()){
				convertView = inflater.inflate(R.layout.item_chat_hint_c, null);
				CHintViewHolder holder = new CHintViewHolder();
				convertView.setTag( holder.initHolder(convertView, getChatViewType()) );
		}
		return convertView;
	}

	@Override
	public void buildChatData( Activity context, List<ECMessage> msgs, BaseAdapter adapter,
			BaseHolder holder, ECMessage message, int position) {
		if( message != null ){
			super.buildChatDataBase(context, holder, message, position);
			CHintViewHolder chintHolder = (CHintViewHolder) holder;
			
			// The body must be an ECTextMessageBody, or this cast fails.
			ECTextMessageBody textBody = (ECTextMessageBody)message.getBody();
			chintHolder.getTv_hintcontent().setText( CteUtils.changeText(textBody.getMessage(), context) );
		}
	}

}
