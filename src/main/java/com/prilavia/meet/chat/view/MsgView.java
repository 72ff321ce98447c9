/*
 * Base for chat message item views. The attribute-taking constructor builds the subclass layout
 * through initViews and registers a receiver for the status action plus any actions added by
 * addReceiverActions. bindMessage stores the message that status updates check, and the receiver
 * is dropped on detach and registered again on the next attach.
 */
package com.prilavia.meet.chat.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilavia.meet.model.chat.ChatMsg;

import unnamed.StatusReceiver;
import unnamed.UserPrefs;

public abstract class MsgView extends LinearLayout {

	protected Context context;

	/**
	 * 代表着信息实体
	 */
	public ChatMsg message;

	/**
	 * 发送消息状态的广播
	 */
	protected StatusReceiver statusReceiver = new StatusReceiver(this);

	private boolean receiverRegistered;

	/**
	 * This constructor neither inflates nor registers; registration first happens in
	 * onAttachedToWindow.
	 */
	public MsgView(Context context) {
		super(context);
		this.context = context;
	}

	public MsgView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
		this.context = context;
		// Runs before subclass constructor bodies, so subclass views exist before registration or
		// any binding.
		initViews();
		registerStatusReceiver();
	}

	public MsgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	private void registerStatusReceiver() {
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("com.prilavia.meet.update_msg_status");
		addReceiverActions(statusFilter);
		context.registerReceiver(statusReceiver, statusFilter);
		receiverRegistered = true;
	}

	protected void addReceiverActions(IntentFilter filter) {
	}

	protected abstract void initViews();

	public abstract void setBubbleBackground(int bubbleRes);

	public abstract void showSending();

	public abstract void showFailed();

	public abstract void hideStatus();

	/**
	 * 绑定数据源和视图
	 * 
	 * @param message
	 *            消息实体
	 */
	public void bindMessage(ChatMsg message) {
		this.message = message;
	}

	/**
	 * 接受状态广播，具体的item布局可以复写该方法做一些状态更改
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            intent
	 */
	public void onStatusReceived(Context context, Intent intent) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips a second registration after the one already made at construction.
		if (!receiverRegistered) {
			registerStatusReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.statusReceiver != null) {
			try {
				// A failure to unregister is swallowed; clearing the flag lets the next attach
				// register again.
				this.context.unregisterReceiver(this.statusReceiver);
			} catch (Exception e) {
			}
			receiverRegistered = false;
		}
	}

	public void updateSendStatus(int status) {
		// Only messages whose sender matches the UserPrefs user id change. Codes 2, 3 and 4 store
		// the status and then show sending, hide the status or show failure; any other code does
		// nothing.
		if (this.message != null && this.message.senderUserId == UserPrefs.getInstance(context).getUserId()) {
			switch (status) {
			case 2: // 发送中
				message.sendStatus = status;
				showSending();
				break;
			case 3: // 发送成功
				message.sendStatus = status;
				hideStatus();
				break;
			case 4: // 发送失败
				message.sendStatus = status;
				showFailed();
				break;
			default:
				break;
			}
		}
	}
}
