/*
 * Binds an incoming voice message row in the chat list: it reuses or inflates the row view, sizes
 * the bubble from the clip duration, and shows the avatar and length. A tap starts or stops
 * playback. Playback state lives in two places: ChatActivity.startVoiceMessageId names the one
 * message whose icon animates, and the shared MediaPlayTools instance runs a completion callback
 * that resets that id. A long press opens a menu whose first entry deletes the message from
 * storage and from the adapter's list.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LVoiceViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.List;

public class LVoiceChatItem extends BaseChatItem {

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is reused only if its holder carries this item's view type. Otherwise a
		// holder built for another layout would reach the LVoiceViewHolder cast in buildChatData.
		if ((convertView == null)
				|| ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_voice_l, null);
			LVoiceViewHolder holder = new LVoiceViewHolder();
			convertView.setTag(holder.initHolder(convertView,
					getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages,
			final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message,final int position) {
		if (message == null) {
			return;
		}
		buildChatDataBase(activity, baseHolder, message, position);
		final LVoiceViewHolder viewHolder = (LVoiceViewHolder) baseHolder;
		final ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message
				.getBody();
		
		int voiceLength = voiceBody.getDuration();

		// Durations below one, including zero, are treated as one second, so both the label and
		// the bubble width are computed for at least one second.
		if (voiceLength < 1) {
			voiceLength = 1;
		}
		
		// The width comes from getTimeWidth in dp and is converted to pixels. A 5 second clip gets
		// 107 dp.
		ViewGroup.LayoutParams layoutParams = viewHolder.getLl_voice().getLayoutParams();
		layoutParams.width = Utils.fromDPToPix(activity, getTimeWidth(voiceLength));

		String userNumber = message.getForm();
		UserInfo userInfo = ConversationCache.getInstance().get(activity, userNumber, adapter);
		imageLoader.displayImage(userInfo.avatarUrl,viewHolder.getIv_userhead());
		
		// 语音长度
		viewHolder.getTv_length().setText(activity.getString(R.string.fmt_time_length, voiceLength));
		final ChatActivity chatActivity = (ChatActivity) activity;
		// Only the row whose id matches the activity's playing id shows the running animation.
		// Every other row gets the static icon, which also replaces an animation left on a
		// recycled view.
		if (chatActivity.startVoiceMessageId == message.getId()) {
			viewHolder.getIv_voice().setImageResource(R.anim.voice_from_icon);
			AnimationDrawable playingAnimation = (AnimationDrawable) viewHolder.getIv_voice().getDrawable();
			playingAnimation.start();
		} else {
			viewHolder.getIv_voice().setImageResource(R.drawable.chatfrom_voice_playing_f3);
		}
		
		if ("c".equals(message.getUserData())) {
			viewHolder.getIv_chat_change().setVisibility(View.VISIBLE);
		}else{
			viewHolder.getIv_chat_change().setVisibility(View.GONE);
		}
		
		viewHolder.getLl_voice().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				MediaPlayTools mediaPlayTools = MediaPlayTools.getInstance();
				// Stopping the current clip and notifying the adapter rebinds the rows, so any
				// other row that was animating is redrawn against startVoiceMessageId.
				if (mediaPlayTools.isPlaying()) {
					mediaPlayTools.stop();
					adapter.notifyDataSetChanged();
			    }
				
				// The animated drawable is set before the toggle check, so voiceAnimation refers
				// to this row's icon in both branches.
				viewHolder.getIv_voice().setImageResource(R.anim.voice_from_icon);
				final AnimationDrawable voiceAnimation = 
						(AnimationDrawable) viewHolder.getIv_voice().getDrawable();
				
				if (chatActivity.startVoiceMessageId == message.getId()) {
					// 如果正在播放
					chatActivity.startVoiceMessageId = -1;
					voiceAnimation.stop();
					viewHolder.getIv_voice().setImageResource(R.drawable.chatfrom_voice_playing_f3);
					
				} else {
					// The completion callback is registered on the shared player before playVoice
					// is called. When the clip ends, it clears the playing id and restores this
					// holder's static icon.
					mediaPlayTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
						
						@Override
						public void OnVoicePlayCompletion() {
							chatActivity.startVoiceMessageId  = -1;
							voiceAnimation.stop();
							viewHolder.getIv_voice().setImageResource(R.drawable.chatfrom_voice_playing_f3);
						}
					});
					String fileLocalPath = voiceBody.getLocalUrl();
					mediaPlayTools.playVoice(fileLocalPath, false);
					voiceAnimation.start();
					// Recording the id after starting playback lets the next bind of this row, and
					// the next tap on it, recognise it as the playing one.
					chatActivity.startVoiceMessageId = (int) message.getId();
				}
				
			}
		});
		
		// Returning true consumes the long press, so the tap handler does not also fire. Choosing
		// menu index 0 deletes the stored message by msgId, removes the entry at the bound
		// position and refreshes the list.
		viewHolder.getLl_voice().setOnLongClickListener(new View.OnLongClickListener() {
			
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
	
	/**
	 * Maps seconds to a bubble width in dp. Up to 2 s the width is 80. Below 10 s it adds 9 dp per
	 * second (5 s gives 107). From 10 to 59 s it adds 9 dp per ten seconds (25 s gives 80 + 9 × 9
	 * = 161). From 60 s on it is 204.
	 */
	public static int getTimeWidth(int time) {
		
		if (time <= 2) {
			return 80;
		} else if (time < 10) {
			return 80 + (time - 2) * 9;
		} else if (time < 60) {
			return 80 + (7 + (time / 10)) * 9;
		}
		return 204;
	}


	/**
	 * buildChatView compares a recycled holder's type with this value, so it must differ from the
	 * other item types that share the list.
	 */
	@Override
	public int getChatViewType() {
		return 202;
	}
	
	

}
