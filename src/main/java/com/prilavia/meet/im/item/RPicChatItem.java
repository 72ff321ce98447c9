/*
 * Binds an outgoing picture row. It reuses or inflates its layout, loads the avatar and the
 * locally stored image, and sizes the image box from the file's bitmap bounds. A tap opens the
 * picture full screen through CommunityBigPicActivity, and a long press offers a menu whose first
 * entry deletes the message from storage and the list.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CommunityBigPicActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.RPicViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.utils.DemoUtils;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;
import java.util.List;

public class RPicChatItem extends BaseChatItem {

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Inflation happens only when there is no view or its holder carries another type, keeping
		// the RPicViewHolder cast valid.
		if ((convertView == null)
				|| ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_image_right, null);
			RPicViewHolder holder = new RPicViewHolder();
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
		RPicViewHolder viewHolder =  (RPicViewHolder) baseHolder;
		final ECImageMessageBody imageBody = (ECImageMessageBody) message.getBody();
		String userNumber = message.getForm();
		UserInfo userInfo = ConversationCache.getInstance().get(activity, userNumber, adapter);
		imageLoader.displayImage(userInfo.avatarUrl,viewHolder.getIv_userhead(),Utils.getChatDisplayImageOptionsBuilder().build());
		imageLoader.displayImage("file://" + imageBody.getLocalUrl(), viewHolder.getConfide_image());
		
		// outWidth and outHeight are the bitmap bounds read for the local file. Each is treated as
		// dp when converted, as are the 80, 100 and 150 thresholds.
		BitmapFactory.Options bitmapOptions = DemoUtils.getBitmapOptions(new File(imageBody.getLocalUrl()).getAbsolutePath());
	
		RelativeLayout.LayoutParams layoutParams = 
				(RelativeLayout.LayoutParams) viewHolder.getConfide_image().getLayoutParams();
		// An image with both sides at most 150 keeps its size unless a side is under 80, in which
		// case the box is a fixed 80 by 80. For example, 120 by 60 becomes 80 by 80, while 100 by
		// 120 stays 100 by 120.
		if(!(Utils.fromDPToPix(activity, bitmapOptions.outHeight) > Utils.fromDPToPix(activity, 150)
				|| Utils.fromDPToPix(activity,bitmapOptions.outWidth) > Utils.fromDPToPix(activity, 150))){
			
			if(Utils.fromDPToPix(activity, bitmapOptions.outHeight) < Utils.fromDPToPix(activity, 80)
					|| Utils.fromDPToPix(activity,bitmapOptions.outWidth) < Utils.fromDPToPix(activity, 80)){
			
				layoutParams.width = Utils.fromDPToPix(activity, 80);
				layoutParams.height = Utils.fromDPToPix(activity, 80);
			}else{
				
				layoutParams.width = Utils.fromDPToPix(activity, bitmapOptions.outWidth);
				layoutParams.height = Utils.fromDPToPix(activity, bitmapOptions.outHeight);
			}
			
		
		}else if(Utils.fromDPToPix(activity, bitmapOptions.outHeight) > Utils.fromDPToPix(activity, bitmapOptions.outWidth)){
			int multiple = Utils.fromDPToPix(activity, bitmapOptions.outHeight)/Utils.fromDPToPix(activity, 150);
			layoutParams.width = (Utils.fromDPToPix(activity, bitmapOptions.outWidth)/multiple) < Utils.fromDPToPix(activity, 100) ? Utils.fromDPToPix(activity, 90) : Utils.fromDPToPix(activity, bitmapOptions.outWidth)/multiple ;
			layoutParams.height = Utils.fromDPToPix(activity, bitmapOptions.outHeight)/multiple;
		}else{
			int multiple = Utils.fromDPToPix(activity, bitmapOptions.outWidth)/Utils.fromDPToPix(activity, 150);
			layoutParams.width = Utils.fromDPToPix(activity, bitmapOptions.outWidth)/multiple;
			layoutParams.height = (Utils.fromDPToPix(activity, bitmapOptions.outHeight)/multiple) < Utils.fromDPToPix(activity, 100) ? Utils.fromDPToPix(activity, 90) : Utils.fromDPToPix(activity, bitmapOptions.outHeight)/multiple;
		}
		
		// The tap passes the same file URI used for the thumbnail.
		viewHolder.getRl_picture().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				CommunityBigPicActivity.invoke(activity, "file://" + imageBody.getLocalUrl());
				
			}
		});
		// Returning true consumes the long press, so the tap does not also open the picture.
		// Choosing menu index 0 deletes the stored message, removes the entry at the bound
		// position and refreshes the list.
		viewHolder.getRl_picture().setOnLongClickListener(new View.OnLongClickListener() {
			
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
		// buildChatView compares this value with the holder's stored type, so it must differ from
		// the other item types in the list.
		return 302;
	}

}
