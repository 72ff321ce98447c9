/*
 * Shows an image chat message. bindMessage draws the picture from the message's local file through
 * the shared ImageLoader, or shows a loading placeholder when the file is missing. Later download
 * broadcasts for the same message id switch between the placeholder, the loaded image and the
 * failure image. The send-status methods toggle a failure icon and a progress bar in the inflated
 * layout.
 */
package com.prilavia.meet.chat.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prilavia.meet.R;
import com.prilavia.meet.model.chat.ChatMsg;

import java.io.File;

import unnamed.ChatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgImageView extends MsgView {

	/**
	 * These fields are set in initViews, which the base constructor calls before this class's
	 * constructor body runs; because they have no initializers, they keep those values.
	 */
	private ImageView imageView;

	private ImageView failedView;

	private ProgressBar sendingProgress;

	private View imageContainer;

	public MsgImageView(Context context) {
		this(context, null);
	}

	public MsgImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.msg_image_view);
	}

	public MsgImageView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
	}

	@Override
	protected void addReceiverActions(IntentFilter filter) {
		// The download action joins the base status action in the receiver filter, so this view
		// receives both kinds of broadcast.
		super.addReceiverActions(filter);
		filter.addAction("com.prilavia.meet.down_resource");
	}

	@Override
	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.msg_image_view, this, true);
		imageContainer = this.findViewById(R.id.rl_image);
		imageView = (ImageView) findViewById(R.id.iv_image);
		failedView = (ImageView) findViewById(R.id.iv_failed);
		sendingProgress = (ProgressBar) findViewById(R.id.pb_sending);
	}

	@Override
	public void bindMessage(ChatMsg msg) {
		super.bindMessage(msg);
		// localUrl must be non-null, since the File constructor throws on null; a file not yet on
		// disk gets the placeholder until a download broadcast arrives.
		File file = new File(msg.localUrl);
		if (file.exists()) {
			ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), this.imageView, ChatUtil.getDisplayOptions());
		} else {
			imageView.setImageResource(R.drawable.msg_image_loading);
		}
	}

	@Override
	public void setBubbleBackground(int bubbleRes) {
		imageContainer.setBackgroundResource(bubbleRes);
	}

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

	@Override
	public void onStatusReceived(Context context, Intent intent) {
		// This view also gets the base "com.prilavia.meet.update_msg_status" broadcasts, so the
		// action is checked. A missing "down_status" extra defaults to 4 and is treated as a
		// failure.
		if (message != null && "com.prilavia.meet.down_resource".equals(intent.getAction())) {
			// A missing message_id yields null, so the equals check below fails and the broadcast
			// is ignored.
			String msgId = intent.getStringExtra("message_id");
			// 下载状态：2 下载中，3 成功，4 失败
			int status = intent.getIntExtra("down_status", 4);
			if (message.messageId.equals(msgId)) {
				// Status 2 shows the loading placeholder, 3 reloads from localUrl or shows the
				// failure image if the file is still absent, 4 shows the failure image, and any
				// other value leaves the image unchanged.
				if (status == 2) {
					imageView.setImageResource(R.drawable.msg_image_loading);
				} else if (status == 3) {
					File file = new File(message.localUrl);
					if (file.exists()) {
						ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), this.imageView, ChatUtil.getDisplayOptions());
					} else {
						imageView.setImageResource(R.drawable.msg_image_failed);
					}
					
				} else if (status == 4){
					imageView.setImageResource(R.drawable.msg_image_failed);
				}
			}
		}
	}
}
