/*
 * Renders one received voice chat row, of view type 201, with play, stop and delete handling.
 * buildChatData sizes the voice bar from the clip length through getTimeWidth and shows the avatar
 * and the length. The icon is animated only when the hosting ChatActivity's startVoiceMessageId
 * equals this message's id. Taps set that shared field to the playing message and reset it to -1
 * on stop or completion, while the single MediaPlayTools instance does the playback.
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
import com.prilavia.meet.im.holder.RVoiceViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.List;

public class RVoiceChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 201;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_voice_r, null);
			RVoiceViewHolder holder = new RVoiceViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter,
			BaseHolder chatHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, chatHolder, message, position);

			final RVoiceViewHolder viewHolder = (RVoiceViewHolder) chatHolder;
			final ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message.getBody();
			int duration = voiceBody.getDuration();
			// A zero or negative duration is shown and sized as one second.
			if (duration < 1) {
				duration = 1;
			}
			ViewGroup.LayoutParams params = viewHolder.getLl_voice().getLayoutParams();
			params.width = Utils.fromDPToPix(activity, getTimeWidth(duration));

			// 设置头像
			String form = message.getForm();
			UserInfo remoteUser = ConversationCache.getInstance().get(activity, form, adapter);
			imageLoader.displayImage(remoteUser.avatarUrl, viewHolder.getIv_userhead());

			// 时间
			viewHolder.getTv_length().setText(activity.getString(R.string.fmt_time_length, duration));

			final ChatActivity chatActivity = (ChatActivity) activity;

			// 设置播放背景
			if (chatActivity.startVoiceMessageId == message.getId()) {
				viewHolder.getIv_voice().setImageResource(R.anim.voice_to_icon);
				AnimationDrawable voiceAnimation = (AnimationDrawable) viewHolder.getIv_voice().getDrawable();
				voiceAnimation.start();
			} else {
				viewHolder.getIv_voice().setImageResource(R.drawable.chatto_voice_playing_f3);
			}

			// The marker icon is shown only when the user data is exactly "c"; any other value,
			// including null, hides it.
			if ("c".equals(message.getUserData())) {
				viewHolder.getIv_chat_change().setVisibility(View.VISIBLE);
			} else {
				viewHolder.getIv_chat_change().setVisibility(View.GONE);
			}
			viewHolder.getLl_voice().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 其他正在播放语音解除
					MediaPlayTools instance = MediaPlayTools.getInstance();
					// Any clip already playing is stopped, and the list is redrawn before this tap
					// is handled.
					if (instance.isPlaying()) {
						instance.stop();
						adapter.notifyDataSetChanged();
					}

					// 播放语音
					viewHolder.getIv_voice().setImageResource(R.anim.voice_to_icon);
					final AnimationDrawable voiceAnimation = (AnimationDrawable) viewHolder.getIv_voice()
							.getDrawable();

					// Tapping the row marked as playing acts as a stop: the mark is cleared to -1
					// and the static icon is restored, without starting playback.
					if (chatActivity.startVoiceMessageId == message.getId()) {
						chatActivity.startVoiceMessageId = -1;
						voiceAnimation.stop();
						viewHolder.getIv_voice().setImageResource(R.drawable.chatto_voice_playing_f3);
					} else {
						// The completion listener is set before playback starts, so the end of
						// this clip clears the mark and resets this row's icon.
						instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
							@Override
							public void OnVoicePlayCompletion() {
								chatActivity.startVoiceMessageId = -1;
								voiceAnimation.stop();
								viewHolder.getIv_voice().setImageResource(R.drawable.chatto_voice_playing_f3);
							}
						});

						String fileLocalPath = voiceBody.getLocalUrl();
						instance.playVoice(fileLocalPath, false);
						voiceAnimation.start();
						// Recording the id lets later redraws of this row keep the animation
						// running while the clip plays.
						chatActivity.startVoiceMessageId = (int) message.getId();
					}
				}
			});

			viewHolder.getLl_voice().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 长按
					DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String content) {
							switch (index) {
							case 0: // 删除
								// The delete path matches the other rows: the message is removed
								// from storage by its id, then the list entry at this position is
								// removed, then the adapter is refreshed.
								IMessageSqlManager.delMessage(message.getMsgId());
								messages.remove(position);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}, "删除", "取消");
					return true;
				}
			});

		}
	}

	// 根据语音时长计算语音条宽度（dp）
	public static int getTimeWidth(int timeLength) {
		// Width in dp grows with the clip length. Up to 2 s gives 80. From 3 to 9 s, 9 is added
		// per second over 2, so 5 s gives 107. From 10 to 59 s, 9 is added per ten-second step on
		// top of 7, so 10 s gives 152 and 59 s gives 188. At 60 s or more, the width is fixed at
		// 204.
		int timewidth = 0;
		if (timeLength <= 2) {
			timewidth = 80;
		} else if (timeLength < 10) {
			timewidth = 80 + (timeLength - 2) * 9;
		} else if (timeLength < 60) {
			timewidth = 80 + (7 + timeLength / 10) * 9;
		} else {
			timewidth = 204;
		}
		return timewidth;
	}
}
