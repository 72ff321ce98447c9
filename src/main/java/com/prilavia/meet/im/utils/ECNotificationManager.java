/*
 * Posts and cancels chat notifications through the system NotificationManager, reached through the
 * application context in UUApp.instance. showMessageNotification always posts under the fixed id
 * CCP_NOTIFICATOIN_ID, so each new message replaces the one already shown. cancelCCPNotification
 * removes a notification by any id. Both methods return without doing anything while
 * UUApp.instance is null.
 */
package com.prilavia.meet.im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prilavia.meet.UUApp;

/**
 * 消息通知栏提醒. Chat notifications all use one id, so a new message replaces the last one.
 */
public class ECNotificationManager {

	/** 聊天消息通知ID */
	public static final int CCP_NOTIFICATOIN_ID = 35;

	/**
	 * The same id is passed to NotificationChannel and to Notification.Builder on API 26 and
	 * above, so the notification is posted to the channel that was just created.
	 */
	private static final String CHANNEL_ID = "im_message";

	private static ECNotificationManager instance;

	public static synchronized ECNotificationManager getInstance() {
		if (instance == null) {
			instance = new ECNotificationManager();
		}
		return instance;
	}

	/**
	 * Callers check UUApp.instance for null before calling this.
	 */
	private static NotificationManager manager() {
		return (NotificationManager) UUApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 取消通知
	 */
	public static void cancelCCPNotification(int notificationId) {
		if (UUApp.instance != null) {
			manager().cancel(notificationId);
		}
	}

	/**
	 * Shows a new-message notification under CCP_NOTIFICATOIN_ID; a tap opens the app.
	 */
	public void showMessageNotification(String title, String text) {
		Context context = UUApp.instance;
		if (context == null) {
			return;
		}
		NotificationManager manager = manager();
		Notification.Builder builder;
		// Notification channels exist from API 26. Creating a channel again with the same id does
		// not add a second one, so this can run on every message.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Uses a platform chat icon when the application declares no icon (0), because a
		// notification needs a small icon.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// Reusing the notification id as the request code, together with FLAG_UPDATE_CURRENT,
			// keeps one PendingIntent and updates it for each message. FLAG_IMMUTABLE is required
			// from API 31.
			builder.setContentIntent(PendingIntent.getActivity(context, CCP_NOTIFICATOIN_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(CCP_NOTIFICATOIN_ID, builder.build());
	}
}
