/*
 * Ongoing status-bar notification for a voice call; tapping it opens VoiceActivity with the chat
 * user and type 1. The constructor sets icon, ticker, custom layout and pending intent; show posts
 * this object under the caller's id, showStatus rewrites the layout text and reposts,
 * cancelNotification removes it.
 */
package com.prilavia.meet.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.VoiceActivity;
import com.prilavia.meet.model.chat.ChatUser;

@SuppressWarnings("deprecation")
public class VoiceNotification extends Notification{
	private NotificationManager notificationManager;
	private int notificationId;
	private Context context;
	public VoiceNotification(Context context,int notificationId,ChatUser chatUser) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(this.context.NOTIFICATION_SERVICE);
		icon = R.drawable.icon_phone_lv;//图标
		tickerText = "正在通话中...";//通知在状态栏提示文字
		contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_voice);
		flags = FLAG_ONGOING_EVENT;//状态栏常驻
		this.notificationId = notificationId;
		Intent intent=new Intent(context,VoiceActivity.class); 
		intent.putExtra("chatUser", chatUser);
		intent.putExtra("type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		// FLAG_UPDATE_CURRENT with request code 0 makes a newer notification replace the extras of
		// an existing matching pending intent, so the latest chat user is opened.
		contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}  
	
	public void show(){
		notificationManager.notify(notificationId, VoiceNotification.this);
	}

	public void showStatus(String text){
		// Changing the RemoteViews alone does not update the status bar, so show() reposts.
		contentView.setTextViewText(R.id.tv_download, "正在通话 "+text);//更新通话状态
		show();
	}
	
	public void cancelNotification(){
		flags=FLAG_AUTO_CANCEL;//点击后自动清除通知
		notificationManager.cancel(notificationId);
		clone();
	}
	
}
