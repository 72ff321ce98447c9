/*
 * Closes the activity when a broadcast with action "finish" arrives. The activity registers this
 * receiver in initData and unregisters it in onDestroy.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResiterDetailActivity$2 extends BroadcastReceiver {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$2(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("finish".equals(intent.getAction())) {
			activity.finish();
		}
	}
}
