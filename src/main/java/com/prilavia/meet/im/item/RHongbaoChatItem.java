/*
 * Binds a right-side text-body row. It reuses or inflates its layout, shows the body text passed
 * through CteUtils.changeText, loads the sender's avatar from ConversationCache, and attaches a
 * long-press menu whose first entry deletes the message.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RHongbaoViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class RHongbaoChatItem extends BaseChatItem {

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is kept only when its holder's type matches this item's, so the
		// RHongbaoViewHolder cast below receives the matching holder.
		if ((convertView == null)
				|| ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_hongbao_r, null);
			RHongbaoViewHolder holder = new RHongbaoViewHolder();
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
		final RHongbaoViewHolder viewHolder = (RHongbaoViewHolder) baseHolder;
		final ECTextMessageBody textBody = (ECTextMessageBody) message.getBody();
		// Unlike the order rows, the body is shown directly, no user data is read and no tap
		// handler is set.
		viewHolder.getTv_chatcontent().setText(CteUtils.changeText(textBody.getMessage(), activity));
		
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
		
		
	}

	@Override
	public int getChatViewType() {
		// buildChatView compares this value with the holder's stored type, so it must stay unique
		// among the item types.
		return 801;
	}

}
