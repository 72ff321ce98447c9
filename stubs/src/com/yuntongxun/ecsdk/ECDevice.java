/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECDevice is the SDK entry point: it keeps the SDK's local state (initialized, logged-in
 * params, the notification PendingIntent) and hands out the three manager singletons.
 * A login connects to the IM relay of the backend stand-in (see Relay), through which messages
 * and call signals travel between logged-in users. Callbacks are delivered on the main looper.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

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

	/** Extras of the incoming-call intent: the call id and the caller's user id. */
	public static final String CALLID = "com.ccp.phone.callId";
	public static final String CALLER = "com.ccp.phone.caller";

	private static Handler main;

	private static volatile Context appContext;
	private static volatile boolean initialized;
	/** The params of the current login; null when nobody is logged in. */
	private static volatile ECInitParams loginParams;
	private static volatile PendingIntent pendingIntent;
	/** The connection of the current login; null when nobody is logged in. */
	private static volatile Relay relay;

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
	 * Keeps the params as the current login (replacing an earlier one) and connects to the relay;
	 * the params' connect listener hears CONNECT_SUCCESS, or CONNECT_FAILED with the relay's code,
	 * on the main looper. Without initial() or with params that do not validate it reports
	 * CONNECT_FAILED with {@link ECError#NOT_INITIALIZED} / {@link ECError#INVALID_PARAMS}.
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
			relay = new Relay(params);
			relay.open();
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				report(params, result);
			}
		});
	}

	/** A connection opened (SUCCESS) or could not open; a connection no longer current is ignored. */
	static void connected(final Relay r, final ECError result) {
		post(new Runnable() {
			@Override
			public void run() {
				if (relay != r) {
					return;
				}
				if (result.errorCode != ECError.SUCCESS) {
					relay = null;
					loginParams = null;
				}
				report(r.params, result);
			}
		});
	}

	/** The current connection broke (the relay forgot it, or the account logged in elsewhere). */
	static void lost(Relay r, ECError error) {
		connected(r, error);
	}

	private static void report(ECInitParams params, ECError result) {
		OnECDeviceConnectListener l = params.getOnDeviceConnectListener();
		if (l != null) {
			l.onConnectState(result.errorCode == ECError.SUCCESS ? ECConnectState.CONNECT_SUCCESS
					: ECConnectState.CONNECT_FAILED, result);
		}
	}

	/** An event the relay delivered to the current connection: a message or a call signal. */
	static void received(final Relay r, final JSONObject event) {
		post(new Runnable() {
			@Override
			public void run() {
				if (relay != r) {
					return;
				}
				try {
					if ("call".equals(event.getString("kind"))) {
						ECVoIPCallManager.getInstance().signalled(event.getString("from"), event.getString("callId"), event.getString("state"));
					} else if (r.params.getOnChatReceiveListener() != null) {
						r.params.getOnChatReceiveListener().onReceivedMessage(ECChatManager.toMessage(event));
					}
				} catch (JSONException e) {
					// not an event of this SDK
				}
			}
		});
	}

	static Relay relay() {
		return relay;
	}

	/** Clears the login (params, user, call state, connection) and reports onLogout on the main looper. */
	public static void logout(final OnLogoutListener listener) {
		Relay r = relay;
		relay = null;
		loginParams = null;
		if (r != null) {
			r.close();
		}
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

	/** Sent for an incoming call, filled in with {@link #CALLID} and {@link #CALLER}. */
	public static void setPendingIntent(PendingIntent intent) {
		pendingIntent = intent;
	}

	public static PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	/**
	 * Asks the relay whether the user is connected (every client is this Android app; the network
	 * is not known). Not logged in: {@link ECError#NOT_LOGGED_IN}, no state.
	 */
	public static void getUserState(final String userId, final OnGetUserStateListener listener) {
		final Relay r = relay;
		if (r == null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onGetUserState(new ECError(ECError.NOT_LOGGED_IN, "not logged in"), null);
					}
				}
			});
			return;
		}
		Relay.submit(new Runnable() {
			@Override
			public void run() {
				ECError error;
				final ECUserState state = new ECUserState();
				state.setUserId(userId);
				try {
					boolean online = r.call("/im/state", r.form("userid", userId), null).getJSONObject("result").getBoolean("online");
					state.setOnline(online);
					state.setDeviceType(online ? ECDeviceType.ANDROID_PHONE : ECDeviceType.UNKNOWN);
					error = new ECError(ECError.SUCCESS);
				} catch (Relay.Failure f) {
					error = new ECError(f.code, f.getMessage());
				} catch (Exception e) {
					error = new ECError(ECError.NETWORK_ERROR, String.valueOf(e));
				}
				final ECError result = error;
				post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetUserState(result, result.errorCode == ECError.SUCCESS ? state : null);
						}
					}
				});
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
