/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECDevice is the SDK entry point: it keeps the SDK's local state (initialized, logged-in
 * params, the notification PendingIntent) and hands out the three manager singletons.
 * Callbacks are delivered on the main looper. Nothing travels to other users yet.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {

	/** States reported through {@link OnECDeviceConnectListener#onConnectState}. */
	public enum ECConnectState {
		CONNECT_SUCCESS, CONNECT_FAILED, CONNECTING
	}

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	public interface OnGetUserStateListener {
		void onGetUserState(ECError error, ECUserState state);
	}

	public interface OnECDeviceConnectListener {
		void onConnect();

		void onDisconnect(ECError error);

		void onConnectState(ECConnectState state, ECError error);
	}

	private static Handler main;

	private static volatile Context appContext;
	private static volatile boolean initialized;
	/** The params of the current login; null when nobody is logged in. */
	private static volatile ECInitParams loginParams;
	private static volatile PendingIntent pendingIntent;

	private ECDevice() {
	}

	/** Marks the SDK initialized and reports it to the listener on the main looper. */
	public static void initial(Context context, final InitListener listener) {
		if (context != null) {
			Context app = context.getApplicationContext();
			appContext = app != null ? app : context;
		}
		post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				if (listener != null) {
					listener.onInitialized();
				}
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Keeps the params as the current login and reports CONNECT_SUCCESS to the params' connect
	 * listener on the main looper. Without initial() or with params that do not validate it
	 * reports CONNECT_FAILED with {@link ECError#NOT_INITIALIZED} / {@link ECError#INVALID_PARAMS}.
	 */
	public static void login(final ECInitParams params) {
		if (params == null) {
			return;
		}
		final ECError result;
		if (!initialized) {
			result = new ECError(ECError.NOT_INITIALIZED, "SDK not initialized");
		} else if (!params.validate()) {
			result = new ECError(ECError.INVALID_PARAMS, "invalid login params");
		} else {
			loginParams = params;
			result = new ECError(ECError.SUCCESS, null);
		}
		post(new Runnable() {
			@Override
			public void run() {
				OnECDeviceConnectListener l = params.getOnDeviceConnectListener();
				if (l == null) {
					return;
				}
				l.onConnectState(result.errorCode == ECError.SUCCESS ? ECConnectState.CONNECT_SUCCESS
						: ECConnectState.CONNECT_FAILED, result);
			}
		});
	}

	/** Clears the login (params, user, call state) and reports onLogout on the main looper. */
	public static void logout(final OnLogoutListener listener) {
		loginParams = null;
		ECVoIPCallManager.getInstance().clear();
		ECChatManager.getInstance().clear();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLogout();
				}
			}
		});
	}

	/** Kept for the incoming-call screen; not fired yet. */
	public static void setPendingIntent(PendingIntent intent) {
		pendingIntent = intent;
	}

	public static PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	/**
	 * Without a presence service only the logged-in user is known: that user is reported
	 * online, anybody else offline. Not logged in: {@link ECError#NOT_LOGGED_IN}, no state.
	 */
	public static void getUserState(final String userId, final OnGetUserStateListener listener) {
		final String self = getLoginUserId();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (self == null) {
					listener.onGetUserState(new ECError(ECError.NOT_LOGGED_IN, "not logged in"), null);
					return;
				}
				ECUserState state = new ECUserState();
				state.setUserId(userId);
				boolean online = self.equals(userId);
				state.setOnline(online);
				state.setDeviceType(online ? ECDeviceType.ANDROID_PHONE : ECDeviceType.UNKNOWN);
				state.setNetworkType(ECNetworkType.UNKNOWN);
				listener.onGetUserState(new ECError(ECError.SUCCESS, null), state);
			}
		});
	}

	public static ECChatManager getECChatManager() {
		return ECChatManager.getInstance();
	}

	public static ECVoIPCallManager getECVoIPCallManager() {
		return ECVoIPCallManager.getInstance();
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return ECVoIPSetupManager.getInstance();
	}

	/** The user id of the current login, or null. */
	public static String getLoginUserId() {
		ECInitParams p = loginParams;
		return p == null ? null : p.getUserid();
	}

	/** The listener for incoming messages of the current login, or null. */
	public static OnChatReceiveListener getOnChatReceiveListener() {
		ECInitParams p = loginParams;
		return p == null ? null : p.getOnChatReceiveListener();
	}

	static Context getContext() {
		return appContext;
	}

	/** Runs r on the main looper. */
	static void post(Runnable r) {
		main().post(r);
	}

	static void postDelayed(Runnable r, long delayMillis) {
		main().postDelayed(r, delayMillis);
	}

	static void cancel(Runnable r) {
		main().removeCallbacks(r);
	}

	private static synchronized Handler main() {
		if (main == null) {
			main = new Handler(Looper.getMainLooper());
		}
		return main;
	}
}
