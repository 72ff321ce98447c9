/*
 * Logs the current app user into the messaging SDK and sends order-related text messages through
 * it. init stores the context in the static mContext and calls initSdk, which initialises ECDevice
 * once and then calls registerSdk. registerSdk builds login parameters from the stored user id,
 * attaches a connection listener and the incoming-message listener, logs in and uploads a
 * nickname. The connection listener broadcasts "netStatus" intents and sets isLogin, and each
 * failed connection schedules initSdk again after five seconds. logout and release end the session
 * and reset the SQL managers.
 */
package com.prilavia.meet.im;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.sql.ContactSqlManager;
import com.prilavia.meet.im.sql.ConversationSqlManager;
import com.prilavia.meet.im.sql.GroupMemberSqlManager;
import com.prilavia.meet.im.sql.GroupNoticeSqlManager;
import com.prilavia.meet.im.sql.GroupSqlManager;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.sql.ImgInfoSqlManager;
import com.prilavia.meet.im.utils.ECNotificationManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.OrdersSendsmsRequest;
import com.prilavia.meet.utils.Utils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class IMManager {

	/**
	 * Lazily created singleton; getInstance returns this same object from then on.
	 */
	private static IMManager instance;

	private Context context;

	public static IMManager getInstance() {
		if (instance == null) {
			instance = new IMManager();
		}
		return instance;
	}

	/**
	 * Must run first: registerSdk and its callbacks read the static mContext, not their context
	 * argument, so the context passed here is the one used for broadcasts, the PendingIntent and
	 * the database lookup.
	 */
	public void init(final Context context) {
		mContext = context;
		initSdk(context);
	}

	/**
	 * Initialises the SDK only once; if it is already initialised, goes straight to registerSdk.
	 * On the async success callback registerSdk runs with the same context; on error only a log
	 * line is written and no retry is scheduled here.
	 */
	public static void initSdk(final Context context) {
		if (!ECDevice.isInitialized()) {
			ECDevice.initial(context, new ECDevice.InitListener() {
				@Override
				public void onInitialized() {
					Log.i("IM","IM 初始化成功");
					registerSdk(context);
				}

				@Override
				public void onError(Exception exception) {
					Log.i("IM","IM 初始化失败");
				}
			});
		} else {
			registerSdk(context);
		}
	}

	/**
	 * Shared by every static method and SDK callback; null until init is called.
	 */
	static Context mContext;
	/**
	 * Set true only on CONNECT_SUCCESS and false on CONNECT_FAILED; VoiceUtils reads it to decide
	 * whether recording may start.
	 */
	public static boolean isLogin;

	public static void registerSdk(final Context context) {
		if (!ECDevice.isInitialized()) {
			initSdk(context);
		}
		// A user id of 0 ends the method before any login; the forced-logout branch below writes 0
		// here.
		if (PreManager.instance(context).getUserId()==0) {
			return;
		}
		// 创建自定义参数对象
		ECInitParams params = ECInitParams.createParams();

		Log.i("IM","当前账号为:"+PreManager.instance(context).getUserId());
		// The numeric app user id becomes the SDK user id as a string, e.g. 1234 becomes "1234".
		params.setUserid(PreManager.instance(context).getUserId() + "");
		// 第三方注册应用开发者进行ECDevice初始化时的appKey和appToken
		params.setAppKey("YOUR_APP_KEY");
		params.setToken("YOUR_APP_TOKEN");

		params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);

		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

		// 设置连接回调事件实例
		params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {

			@Override
			public void onConnect() {
			}

			@Override
			public void onDisconnect(ECError error) {
			}

			@Override
			public void onConnectState(ECDevice.ECConnectState state, ECError error) {
				// CONNECT_FAILED with error code 175004 clears the cookie, manager flag and user
				// id, logs out of the SDK, releases local IM data and opens the login screen.
				// Because this chain is separate from the one below, the same event also reaches
				// the CONNECT_FAILED branch there and schedules a retry.
				if (state == ECDevice.ECConnectState.CONNECT_FAILED && error.errorCode == 175004 ) {
					Log.i("IM","账号在其他地方登录功");
					Intent intent = new Intent("netStatus");
					intent.putExtra("status", 901);
					mContext.sendBroadcast(intent);
					mContext.sendBroadcast(new Intent("communityData"));
					PreManager.instance(mContext).setCookie("");
					PreManager.instance(mContext).setIsManager(0);
					PreManager.instance(mContext).setUserId(0);
					IMManager.getInstance().logout(mContext);
					mContext.sendBroadcast(new Intent("communityInvoke"));
					Login1Activity.invoke(mContext);
					Utils.showToast("账号在异地登陆");
				} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
					Log.i("IM","登陆成功");
					Intent intent = new Intent("netStatus");
					intent.putExtra("status", 902);
					mContext.sendBroadcast(intent);
					isLogin = true;
				}

				// Second, independent chain: CONNECT_SUCCESS broadcasts status 902 above and 905
				// here, and every CONNECT_FAILED broadcasts 904 and clears isLogin.
				if (state == ECDevice.ECConnectState.CONNECTING) {
					Log.i("IM","网络连接中ing");
					Intent intent = new Intent("netStatus");
					intent.putExtra("status", 903);
					mContext.sendBroadcast(intent);
				} else if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
					Log.i("IM","网络连接失败");
					Intent intent = new Intent("netStatus");
					intent.putExtra("status", 904);
					isLogin = false;
					mContext.sendBroadcast(intent);
					// 5秒后重新初始化并登录
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							IMManager.initSdk(mContext);
						}
					}.sendEmptyMessageDelayed(0, 1000 * 5);
				} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
					Log.i("IM","网络状态良好");
					Intent intent = new Intent("netStatus");
					intent.putExtra("status", 905);
					mContext.sendBroadcast(intent);
				}
			}
		});

		// 设置消息接收监听器
		params.setOnChatReceiveListener(IMChattingHelper.getInstance());

		// The SDK gets a PendingIntent that opens ChatCallActivity; FLAG_UPDATE_CURRENT updates an
		// existing intent with request code 0 instead of creating a second one.
		Intent intent = new Intent(mContext, ChatCallActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ECDevice.setPendingIntent(pendingIntent);

		// Login is attempted only when the parameters validate; the nickname upload below runs
		// either way.
		if (params.validate()) {
			ECDevice.login(params);
		}

		final ECChatManager manager = ECDevice.getECChatManager();
		final UserInfo info = DBAdapter.instance(mContext).getUserInfo(
				PreManager.instance(mContext).getUserId());
		final String s;
		// Falls back to a fixed default nickname when the local database has no row for this user
		// id.
		if (info == null) {
			s = "见见用户";
		}else{
			s =  info.nickname;
		}
		PersonInfo personInfo = new PersonInfo();
		personInfo.setNickName(s);
		personInfo.setBirth("2000-01-01");
		manager.setPersonInfo(personInfo,
				new ECChatManager.OnSetPersonInfoListener() {
					@Override
					public void onSetPersonInfoComplete(ECError error,
							int versionNo) {
						// Only error code 200 is logged as success; any other code is logged with
						// its value.
						if (200 == error.errorCode) {
							Log.i("IM", "设置个人信息成功,名字是:"+s);
						} else {
							Log.e("ECSDK_Demo", "set person info fail "
									+ " , errorCode=" + error.errorCode);
						}

					}
				});

	}

	/**
	 * Sends a text message whose body is the text in others and whose user data is "hongbao##"
	 * plus orderForm, e.g. orderForm "A7" gives "hongbao##A7". The row id returned by the send is
	 * stored on the message afterwards.
	 */
	public static void handleSendHongBaoTextMessage(String user_id,
                                                    CharSequence others, String orderForm) {
		String userData = "hongbao##" + orderForm;
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(user_id);
		msg.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(others.toString());
		msg.setBody(msgBody);
		long rowId = IMChattingHelper.sendECMessage(msg);
		msg.setId(rowId);
	}

	/**
	 * Unlike the hongbao variant, others goes into the user data and orderFormData becomes the
	 * body: orderForm "A7" and others "50" give "shoukuan##A7##50". The three methods below build
	 * the same layout with their own prefix.
	 */
	public static void handleSendShoukuanTextMessage(String user_id,
                                                     CharSequence others, String orderForm, String orderFormData) {
		String userData = "shoukuan##" + orderForm + "##" + others;
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(user_id);
		msg.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(orderFormData);
		msg.setBody(msgBody);
		long rowId = IMChattingHelper.sendECMessage(msg);
		msg.setId(rowId);
	}

	public static void handleSendFukuanTextMessage(String user_id,
                                                   CharSequence others, String orderForm, String orderFormData) {
		String userData = "fukuan##" + orderForm + "##" + others;
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(user_id);
		msg.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(orderFormData);
		msg.setBody(msgBody);
		long rowId = IMChattingHelper.sendECMessage(msg);
		msg.setId(rowId);
	}

	public static void handleSendDashangTextMessage(String user_id,
                                                    CharSequence others, String orderForm, String orderFormData) {
		String userData = "dashang##" + orderForm + "##" + others;
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(user_id);
		msg.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(orderFormData);
		msg.setBody(msgBody);
		long rowId = IMChattingHelper.sendECMessage(msg);
		msg.setId(rowId);
	}

	public static void handleSendLingShangTextMessage(String user_id,
                                                      CharSequence others, String orderForm, String orderFormData) {
		String userData = "lingshang##" + orderForm + "##" + others;
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(user_id);
		msg.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(orderFormData);
		msg.setBody(msgBody);
		long rowId = IMChattingHelper.sendECMessage(msg);
		msg.setId(rowId);
	}

	/**
	 * Issues a GET for OrdersSendsmsRequest with the logged-in user id and the target id ito; the
	 * null callback means the response is not handled here. The user id is read through mContext,
	 * so init must have run.
	 */
	public static void netHongBaomsg(final Activity activity, String ito) {
		OrdersSendsmsRequest request = new OrdersSendsmsRequest(activity,PreManager.instance(mContext).getUserId()+"", ito);
		HttpManager.getInstance().get(request, null);
	}

	/**
	 * 获取上下文对象
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * ECDevice.logout is asynchronous, so release runs right away, before onLogout is called; the
	 * context argument is not used.
	 */
	public void logout(Context context) {
		ECDevice.logout(new ECDevice.OnLogoutListener() {

			@Override
			public void onLogout() {
				Log.i("IM", "IM已退出");
			}
		});
		release();
	}

	public static void release() {
		// Cancels the notification with id 35, destroys the chatting helper, then calls reset on
		// each SQL manager.
		ECNotificationManager.getInstance().cancelCCPNotification(35);
		IMChattingHelper.getInstance().destroy();

		ContactSqlManager.reset();
		ConversationSqlManager.reset();
		GroupMemberSqlManager.reset();
		GroupNoticeSqlManager.reset();
		GroupSqlManager.reset();
		IMessageSqlManager.reset();
		ImgInfoSqlManager.reset();
	}

}
