/*
 * Shows a voice chat message as a text bubble whose width grows with the clip duration and whose
 * label is the length in whole seconds. setBubbleBackground records which bubble is used and
 * places a frame-animation icon on its left or right side. That stored choice then decides which
 * status indicators the status methods toggle and which icon the play broadcasts start or stop.
 * Besides the base status action, the receiver listens for the voice start and stop play actions.
 */
package com.prilavia.meet.chat.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.chat.ChatMsg;

public class MsgVoiceView extends MsgView {

	private TextView voiceText;

	private int screenWidth;

	private ImageView failedView;

	private ProgressBar sendingProgress;
	
	private ImageView leftFailedView;
	
	private ProgressBar leftDownloadProgress;

	/**
	 * This is 0 until setBubbleBackground runs; while it matches neither bubble, the status
	 * methods and play handlers change nothing.
	 */
	private int bubbleRes;

	public MsgVoiceView(Context context) {
		this(context, null);
	}

	public MsgVoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.msg_voice_view);
	}

	public MsgVoiceView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
	}

	@Override
	protected void addReceiverActions(IntentFilter filter) {
		// The base addReceiverActions adds nothing, so skipping super loses no action; the base
		// status action is already in the filter.
		filter.addAction("com.prilavia.meet.voice_start_play");
		filter.addAction("com.prilavia.meet.voice_stop_play");
	}

	@Override
	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.msg_voice_view, this, true);
		voiceText = (TextView) findViewById(R.id.tv_voice);
		// Read here because initViews runs in the base constructor, before bindMessage needs the
		// value for the width.
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		failedView = (ImageView) findViewById(R.id.iv_failed);
		sendingProgress = (ProgressBar) findViewById(R.id.pb_sending);
		leftFailedView = (ImageView) findViewById(R.id.iv_failed_left);
		leftDownloadProgress = (ProgressBar) findViewById(R.id.pb_downing_left);
	}

	@Override
	public void bindMessage(ChatMsg msg) {
		super.bindMessage(msg);
		// Width is the base msg_voice_length plus a third of the screen width per minute of audio.
		// Example: on a 1080 px screen, 30000 ms gives 1080 / 3 × 0.5 = 180 px extra; there is no
		// upper limit, so 120000 ms adds 720 px.
		int width = this.context.getResources().getDimensionPixelSize(R.dimen.msg_voice_length) + (int) (screenWidth / 3f * (msg.duration / 1000f / 60f));
		voiceText.setWidth(width);
		// Integer division truncates, so 2500 ms is shown as "2s".
		voiceText.setText(msg.duration / 1000L + "s");
	}

	@Override
	public void setBubbleBackground(int bubbleRes) {
		this.bubbleRes = bubbleRes;
		// The padding calls come after the background because a background drawable with its own
		// padding replaces the view's padding.
		voiceText.setBackgroundResource(bubbleRes);
		if (bubbleRes == R.drawable.msg_left_bg) {
			// Left bubbles put the animation in compound slot 0 and right bubbles put it in slot
			// 2; these are the indexes that onStatusReceived reads back.
			voiceText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.msg_voice_left_anim), null, null, null);
			voiceText.setPadding(context.getResources().getDimensionPixelSize(R.dimen.msg_padding_15), context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10), context
					.getResources().getDimensionPixelSize(R.dimen.msg_padding_10), context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10));
		} else if (bubbleRes == R.drawable.msg_right_bg) {
			voiceText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.msg_voice_right_anim), null);
			voiceText.setGravity(Gravity.RIGHT);
			voiceText.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10), context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10), context
					.getResources().getDimensionPixelSize(R.dimen.msg_padding_15), context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10));
		}
	}

	@Override
	public void showSending() {
		// Left bubbles use the left-side failure icon and the download progress bar, while right
		// bubbles use the send indicators.
		if (bubbleRes == R.drawable.msg_left_bg) {
			leftFailedView.setVisibility(View.GONE);
			leftDownloadProgress.setVisibility(View.VISIBLE);
		} else if (bubbleRes == R.drawable.msg_right_bg) {
			failedView.setVisibility(View.GONE);
			sendingProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showFailed() {
		if (bubbleRes == R.drawable.msg_left_bg) {
			leftFailedView.setVisibility(View.VISIBLE);
			leftDownloadProgress.setVisibility(View.GONE);
		} else if (bubbleRes == R.drawable.msg_right_bg) {
			failedView.setVisibility(View.VISIBLE);
			sendingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideStatus() {
		if (bubbleRes == R.drawable.msg_left_bg) {
			leftFailedView.setVisibility(View.GONE);
			leftDownloadProgress.setVisibility(View.GONE);
		} else if (bubbleRes == R.drawable.msg_right_bg) {
			failedView.setVisibility(View.GONE);
			sendingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStatusReceived(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			String msgId = intent.getStringExtra("message_id");

			// 只处理与当前语音消息Id一致的广播
			if (message != null && message.messageId.equals(msgId)) {
				// The casts expect AnimationDrawable; an empty slot is null, which casts without
				// error and is checked before use.
				Drawable[] drawables = voiceText.getCompoundDrawables();
				AnimationDrawable leftDrawable = (AnimationDrawable) drawables[0];
				AnimationDrawable rightDrawable = (AnimationDrawable) drawables[2];
				// Other actions, such as the base status action, match neither branch and are
				// ignored.
				if ("com.prilavia.meet.voice_start_play".equals(action)) {
					if (bubbleRes == R.drawable.msg_right_bg) {
						if (rightDrawable != null) {
							rightDrawable.start();
						}
					} else if (bubbleRes == R.drawable.msg_left_bg) {
						if (leftDrawable != null) {
							leftDrawable.start();
						}
					}
				} else if ("com.prilavia.meet.voice_stop_play".equals(action)) {
					if (bubbleRes == R.drawable.msg_right_bg) {
						if (rightDrawable != null) {
							rightDrawable.stop();
							// Selecting frame 0 after stopping leaves the icon on its first frame
							// rather than wherever the animation stopped.
							rightDrawable.selectDrawable(0);
						}
					} else if (bubbleRes == R.drawable.msg_left_bg) {
						if (leftDrawable != null) {
							leftDrawable.stop();
							leftDrawable.selectDrawable(0);
						}
					}
				}
			}
		}
	}
}
