/*
 * Shows a text chat message. bindMessage converts the text through EmojiParser into a styled
 * string for the text view, and setBubbleBackground applies the left or right bubble with matching
 * padding. The send-status methods toggle a failure icon and a progress bar.
 */
package com.prilavia.meet.chat.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.chat.ChatMsg;

import unnamed.EmojiParser;

public class MsgTextView extends MsgView {

	private TextView textView;

	private ImageView failedView;

	private ProgressBar sendingProgress;

	public MsgTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.msg_text_view);
	}

	public MsgTextView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.msg_text_view, this, true);
		textView = (TextView) findViewById(R.id.tv_msg);
		failedView = (ImageView) findViewById(R.id.iv_failed);
		sendingProgress = (ProgressBar) findViewById(R.id.pb_sending);
	}

	@Override
	public void bindMessage(ChatMsg msg) {
		super.bindMessage(msg);
		// A null text skips the update, so the view keeps whatever text it showed before.
		if (msg.text != null) {
			// 将消息文本转换为可显示的内容
			SpannableString spannableString = EmojiParser.parse(msg.text,this.context);
			textView.setText(spannableString);
		}
	}

	@Override
	public void setBubbleBackground(int bubbleRes) {
		// The background goes first because a drawable with its own padding replaces the view's
		// padding; the setPadding calls below then override it.
		textView.setBackgroundResource(bubbleRes);
		// The wider msg_padding_15 sits on the left for the left bubble and on the right for the
		// right bubble (order left, top, right, bottom); any other resource keeps the padding the
		// background set.
		if (bubbleRes == R.drawable.msg_left_bg) {
			textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.msg_padding_15),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10));
		} else if (bubbleRes == R.drawable.msg_right_bg) {
			textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_15),
					context.getResources().getDimensionPixelSize(R.dimen.msg_padding_10));
		}
	}

	/**
	 * Only one of the failure icon and the progress bar shows at a time, and hideStatus hides
	 * both.
	 */
	@Override
	public void showSending() {
		failedView.setVisibility(View.GONE);
		sendingProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFailed() {
		failedView.setVisibility(View.VISIBLE);
		sendingProgress.setVisibility(View.GONE);
	}

	@Override
	public void hideStatus() {
		failedView.setVisibility(View.GONE);
		sendingProgress.setVisibility(View.GONE);
	}
}
