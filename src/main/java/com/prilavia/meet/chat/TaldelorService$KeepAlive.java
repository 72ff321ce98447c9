/*
 * Keeps a repeating wake-up alarm that broadcasts a private action every 10 seconds, and one
 * static receiver instance catches it and asks ChatBroadcast to send a keep-alive while
 * CallManager still holds an API. startKeepAlive and stopKeepAlive flip the shared alarmScheduled
 * flag, so repeated starts or stops do nothing until the other one runs.
 */
package com.prilavia.meet.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

import unnamed.CallManager;
import unnamed.ChatBroadcast;

public class TaldelorService$KeepAlive extends BroadcastReceiver {

	private static TaldelorService$KeepAlive s_instance;
	/**
	 * Random suffix makes the action string unique to this class load; start, stop and the receive
	 * check must all build the identical string or the alarm, its cancel and the filter stop
	 * matching.
	 */
	public static String s_actionSuffix = UUID.randomUUID().toString();

	public static void startKeepAlive(Context context) {
		if (!alarmScheduled) {
			if (null == s_instance) {
				s_instance = new TaldelorService$KeepAlive();
			}
			alarmScheduled = true;

			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			IntentFilter filter = new IntentFilter("com.prilavia.meet.action_keep_alive."
					+ s_actionSuffix);
			context.registerReceiver(s_instance, filter);

			Intent intent = new Intent();
			intent.setAction("com.prilavia.meet.action_keep_alive." + s_actionSuffix);
			// Same action, request code 0 and flags 0 as in stopKeepAlive, so the PendingIntent
			// built there matches this one and cancel can find it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			// Trigger time is now, so the first broadcast fires at once and then every 10000 ms,
			// waking the device because of RTC_WAKEUP.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), 10000, pendingIntent);
		}
	}

	public static void stopKeepAlive(Context context) {
		if (alarmScheduled) {
			alarmScheduled = false;
			if (null != s_instance) {
				try {
					// unregisterReceiver throws if the receiver is not registered; the exception
					// is swallowed so the alarm is still cancelled below.
					context.unregisterReceiver(s_instance);
				} catch (Exception e) {
				}
				s_instance = null;
			}

			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent();
			intent.setAction("com.prilavia.meet.action_keep_alive." + s_actionSuffix);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			alarm.cancel(pendingIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleKeepAlive(context, intent);
	}

	protected void handleKeepAlive(Context context, Intent intent) {
		String action = intent.getAction();
		if (("com.prilavia.meet.action_keep_alive." + s_actionSuffix).equals(action)) {
			if (CallManager.getInstance().getApi() != null) {
				ChatBroadcast.sendKeepAlive(context);
			}
		}
	}

	public static boolean alarmScheduled = false;

}
