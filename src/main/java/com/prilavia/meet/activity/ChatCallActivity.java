/*
 * Runs one voice call screen, either placing a call or answering one, through the ECDevice VoIP
 * SDK. The public type field picks one of three layouts: 1 is waiting for the callee, 2 is
 * ringing, 3 is talking. updata applies that layout, and for type 1 it dials and for type 2 it
 * starts ringing. initData fetches the peer's profile and installs a call listener that moves to
 * type 3 on answer or closes the screen two seconds after release or failure, sending the peer an
 * IM text about the outcome. A blacklist check on the peer id is repeated in initView, initData,
 * onResume, onDestroy and the call listener, and closes the screen whenever it matches.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.BlacklistUtils;
import com.prilavia.meet.im.IMChattingHelper;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.Logger;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.CopyWaterView;
import com.prilavia.meet.views.MyChronometer;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 通话
 * 
 */
public class ChatCallActivity extends BaseActivity {

	// 标题文字
	private TextView tv_title;
	// 右边部分
	private RelativeLayout rl_right;

	// 呼叫是否接通提醒
	private TextView tv_hint;
	// 呼叫者头像
	private CircleImageView civ_avatar;
	// 呼叫者姓名
	private TextView tv_name;
	// 呼叫时间
	private MyChronometer tv_time;

	// 底部界面1
	private LinearLayout ll_bottom_type1;
	/**
	 * Hang-up button shown while waiting for the callee; it also sends the peer a cancel notice.
	 */
	private ImageView iv_end1;
	// 底部界面2
	private LinearLayout ll_bottom_type2;
	/**
	 * Reject button for an incoming call.
	 */
	private ImageView iv_end2;
	/**
	 * Accept button for an incoming call; it switches the screen to type 3 straight away.
	 */
	private ImageView iv_start2;
	// 底部界面3
	private RelativeLayout rl_bottom_type3;
	/**
	 * Hang-up button during an active call.
	 */
	private ImageView iv_end3;
	/**
	 * Toggles microphone mute (see onClick).
	 */
	private ImageView iv_blowup;
	/**
	 * Toggles the loudspeaker (see onClick).
	 */
	private ImageView iv_silent;

	// type 1:主动呼叫等待对方接受  2:收到来电  3:正在通话
	public int type;
	// 目前是呼叫or被叫 false 被叫 true主动呼叫
	private boolean isCall;
	// call id 呼叫id 用于取消呼叫或者挂机等
	private String makeCall;
	// 聊天对象id
	private String user_id;
	// 来电铃声
	private MediaPlayer mMediaPlayer;
	// 涟漪效果
	private CopyWaterView seismicwaveview;
	// 来电时点亮屏幕和解除锁屏,关闭界面时释放
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set together with wakeLock in wakeAndUnlock, which is why onDestroy re-enables it only when
	 * wakeLock is non-null.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_call;
	}
	
	/**
	 * 提供其他activity调用
	 * @param activity
	 * @param user_id
	 * @param type
	 */
	public static void invoke(Activity activity, String user_id, int type){
		// isCall is always true here, so screens opened through invoke count as the caller side.
		Intent intent = new Intent(activity, ChatCallActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("isCall", true);
		intent.putExtra("user_id", user_id);
		activity.startActivity(intent);
	}

	@Override
	public void initView() {
		// A missing extra defaults to 2, so an intent without "type" shows the ringing layout.
		type = getIntent().getIntExtra("type", 2);
		user_id = getIntent().getStringExtra("user_id");
		if (BlacklistUtils.getInstance().isExist(user_id)) {// 黑名单
			finish();
		} else {
			isCall = getIntent().getBooleanExtra("isCall", false);
			// For outgoing calls this extra is absent, and call() later fills makeCall with the id
			// returned by the SDK.
			makeCall = getIntent().getStringExtra("com.ccp.phone.callId");
			if(!isCall){
				// On an incoming call the peer is the caller id supplied by the SDK, replacing the
				// "user_id" extra.
				user_id = getIntent().getStringExtra("com.ccp.phone.caller");
			}
			
			tv_title = (TextView) findViewById(R.id.tv_title);
			rl_right = (RelativeLayout) findViewById(R.id.rl_right);
			civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_time = (MyChronometer) findViewById(R.id.tv_time);
			tv_hint = (TextView) findViewById(R.id.tv_hint);
			ll_bottom_type1 = (LinearLayout) findViewById(R.id.ll_bottom_type1);
			ll_bottom_type2 = (LinearLayout) findViewById(R.id.ll_bottom_type2);
			rl_bottom_type3 = (RelativeLayout) findViewById(R.id.rl_bottom_type3);
			iv_end1 = (ImageView) findViewById(R.id.iv_end1);
			iv_end2 = (ImageView) findViewById(R.id.iv_end2);
			iv_end3 = (ImageView) findViewById(R.id.iv_end3);
			iv_start2 = (ImageView) findViewById(R.id.iv_start2);
			iv_blowup = (ImageView) findViewById(R.id.iv_blowup);
			iv_silent = (ImageView) findViewById(R.id.iv_silent);
			seismicwaveview = (CopyWaterView) findViewById(R.id.seismicwaveview);
			
			// Must run after the views are bound, since every branch touches them.
			updata();
		}
	}
	
	/**
	 * A gender of "0" shows the female label; any other value, including null, shows the male one.
	 */
	public void setUserData(UserInfo user){
		imageLoader.displayImage(user.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_avatar_def));
		if ("0".equals(user.gender)) {
			tv_name.setText(user.nickname + " , 女");
		} else {
			tv_name.setText(user.nickname + " , 男");
		}
	}
	
	/**
	 * 电源管理对象，主要是为了去点亮屏幕
	 */
	private void wakeAndUnlock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Wakes the device and brightens the screen, and the keyguard is disabled so an incoming
		// call shows over the lock screen. Both are given back in onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("unLock");
		keyguardLock.disableKeyguard();
	}
	
	/**
	 * 获取基本信息
	 */
	public void netUser(){
		// A success code caches the profile in the local DB and shows it. Any other code only
		// toasts and keeps the call going. A network failure closes the screen, and onDestroy then
		// releases the call.
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext, user_id), 
				new HttpManager.OnHttpListener(){
			@Override
			public void onSuccess(int statusCode,
					ResponseObject<Result> response) {
				super.onSuccess(statusCode, response);
				DialogUtils.closeDialog();
				if(response.code == HttpCode.SUCCESS){
					UserInfo user = (UserInfo) response.result;
					//缓存UserInfo
					DBAdapter.instance(mContext).insertUserInfo(user);
					setUserData(user);
				}else{
					Utils.showToast(response.message);
				}
			};
			
			@Override
			public void onFailure(Throwable error, int errorCode,
					String strMsg) {
				super.onFailure(error, errorCode, strMsg);
				DialogUtils.closeDialog();
				Utils.showToast("请稍后再试");
				finish();
			};
		});
	}

	/**
	 * 发通知单条消息
	 */
	private void handleSendTextMessage(CharSequence msg, String userData) {
		// Null, empty or whitespace-only text sends nothing.
		if (null == msg || msg.toString().trim().length() <= 0)
			return;
		ECMessage account = ECMessage.createECMessage(ECMessage.Type.TXT);
		account.setTo(user_id);
		// userData tags the message kind as used in this class: "1" for cancelled, failed or
		// rejected calls, "2" for the duration summary, "" for the quick reply.
		account.setUserData(userData);
		ECTextMessageBody msgBody = new ECTextMessageBody(msg.toString());
		account.setBody(msgBody);
		// The row id from the local send is stored on the message, which is not used afterwards.
		long rowId = IMChattingHelper.sendECMessage(account);
		account.setId(rowId);
	}
	
	/**
	 * 修改UI
	 */
	public void updata(){
		switch (type) {
		case 1:
			tv_title.setText("等待接听");
			rl_right.setVisibility(View.GONE);
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText("正在等待对方接受邀请...");
			tv_hint.setTextSize(20);
			tv_time.setVisibility(View.GONE);
			ll_bottom_type1.setVisibility(View.VISIBLE);
			ll_bottom_type2.setVisibility(View.GONE);
			rl_bottom_type3.setVisibility(View.GONE);
			// Dials only after the waiting layout is set; if dialing throws, the screen closes.
			call();
			break;
		case 2:
			tv_title.setText("见见来电");
			rl_right.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.GONE);
			tv_hint.setVisibility(View.VISIBLE);
			ll_bottom_type1.setVisibility(View.GONE);
			ll_bottom_type2.setVisibility(View.VISIBLE);
			rl_bottom_type3.setVisibility(View.GONE);
			tv_hint.setText("见见来电,通话完全免费");
			// 黑名单不响铃
			if(!BlacklistUtils.getInstance().isExist(user_id)) { 
				toCall();
			}
			break;
		case 3:
			tv_title.setText("通话中");
			rl_right.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);
			tv_hint.setVisibility(View.GONE);
			ll_bottom_type1.setVisibility(View.GONE);
			ll_bottom_type2.setVisibility(View.GONE);
			rl_bottom_type3.setVisibility(View.VISIBLE);
			// Restarting the base at the current time makes the timer count from the moment of
			// answer, starting at 00:00.
			tv_time.setBase(SystemClock.elapsedRealtime());
			tv_time.start();
			// Stops the ringtone on answer; the player is kept, and onDestroy stops it again.
			if(mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			seismicwaveview.setVisibility(View.GONE);
			seismicwaveview.stop();
			break;
		default:
			break;
		}
	}

	@Override
	public void listener() {
		iv_end1.setOnClickListener(this);
		iv_end2.setOnClickListener(this);
		iv_end3.setOnClickListener(this);
		iv_start2.setOnClickListener(this);
		iv_silent.setOnClickListener(this);
		iv_blowup.setOnClickListener(this);
		rl_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_right:
			// Quick-reply menu. Index 0 rejects and sends the fixed text but does not finish here.
			// Index 1 rejects and closes. Index 2 ("取消") falls to default and does nothing.
			DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener(){

				@Override
				public void onIndex(int index, String text) {
					switch (index) {
					case 0:
						ECDevice.getECVoIPCallManager().releaseCall(makeCall); // 拒绝
						handleSendTextMessage("现在不方便接听,稍后回复", "");
						break;
					case 1:
						ECDevice.getECVoIPCallManager().releaseCall(makeCall); // 拒绝
						finish();
						break;
					default:
						break;
					}
				}
				
			}, "现在不方便接听,稍后回复", "自定义回复内容", "取消");
			break;
		case R.id.iv_end2:// 拒绝
			ECDevice.getECVoIPCallManager().releaseCall(makeCall);
			finish();
			break;
		case R.id.iv_start2:// 接听
			// The layout moves to type 3 without waiting for the SDK's answered event.
			ECDevice.getECVoIPCallManager().acceptCall(makeCall);
			type = 3;
			updata();
			break;
		case R.id.iv_end1:// 结束
			ECDevice.getECVoIPCallManager().releaseCall(makeCall);
			// The caller gave up while waiting, so the peer gets a "cancelled, tap to redial"
			// notice tagged "1".
			handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
			finish();
			break;
		case R.id.iv_end3:// 结束
			ECDevice.getECVoIPCallManager().releaseCall(makeCall);
			finish();
			break;
		case R.id.iv_silent:// 扬声器
			// Reads the current state from the SDK rather than a local flag, then sets the icon to
			// match the new state.
			if (ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus()) {
				ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
				iv_silent.setImageResource(R.drawable.icon_hands_free);
			} else {
				ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
				iv_silent.setImageResource(R.drawable.icon_hands_free_p);
			}
			break;
		case R.id.iv_blowup:// 静音
			// Same toggle pattern as the speaker, applied to the microphone mute state.
			if (ECDevice.getECVoIPSetupManager().getMuteStatus()) {
				ECDevice.getECVoIPSetupManager().setMute(false);// 取消静音
				iv_blowup.setImageResource(R.drawable.icon_mute);
			} else {
				ECDevice.getECVoIPSetupManager().setMute(true);// 静音
				iv_blowup.setImageResource(R.drawable.icon_mute_p);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isTouch() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Teardown turns the loudspeaker back on and releases makeCall even if the call already
		// ended. It then stops the ringtone, gives back the wake lock and keyguard, and broadcasts
		// "call_update".
		super.onDestroy();
		if(BlacklistUtils.getInstance().isExist(user_id)) {// 黑名单
			finish();
		}else{
			ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
			ECDevice.getECVoIPCallManager().releaseCall(makeCall);
			if(mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			if(wakeLock != null) {
				wakeLock.release();
				keyguardLock.reenableKeyguard();
			}
			if(chatCallReceiver != null){
				unregisterReceiver(chatCallReceiver);	
			}
			sendBroadcast(new Intent("call_update"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(BlacklistUtils.getInstance().isExist(user_id)) {// 黑名单
			finish();
		}else{
			// Listens for "time_end" broadcasts while the screen is resumed; chatCallReceiver is
			// assigned at construction, so the null check always passes.
			IntentFilter filter = new IntentFilter();
	        filter.addAction("time_end");
			if(chatCallReceiver != null){
				registerReceiver(chatCallReceiver, filter);	
			}
		}
	}
	
	private BroadcastReceiver chatCallReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("time_end".equals(intent.getAction())){
				String user_id = intent.getStringExtra("user_id");
				// Only a "time_end" for this screen's peer ends the call; broadcasts for other
				// users are ignored.
				if(ChatCallActivity.this.user_id.equals(user_id)) {
					ECDevice.getECVoIPCallManager().releaseCall(makeCall); // 拒绝
					finish();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the screen can only be left through its buttons or call events.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 拨打电话
	 */
	private void call(){
		try {
			// The returned id becomes makeCall, which every later releaseCall uses. If dialing
			// throws, the screen closes before the ripple starts.
			makeCall = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VOICE, user_id);
		} catch (RuntimeException e) {
			finish();
			return;
		}
		seismicwaveview.start();
	}

	@Override
	public void initData() {
		super.initData();
		if(BlacklistUtils.getInstance().isExist(user_id)) {
			finish();
			return;
		}
		
		netUser();
		
		// Clears mute at the start so an earlier call's mute state does not carry over.
		ECDevice.getECVoIPSetupManager().setMute(false);
		// Only onCallEvents acts; the media-type, ratio and DTMF callbacks are left empty.
		ECDevice.getECVoIPCallManager().setOnVoIPCallListener(new ECVoIPCallManager.OnVoIPListener() {
			
			@Override
			public void onVideoRatioChanged(VideoRatio arg0) {
				
			}
			
			
			@Override
			public void onSwitchCallMediaTypeResponse(String arg0,
					ECVoIPCallManager.CallType arg1) {
				
			}
			
			
			@Override
			public void onSwitchCallMediaTypeRequest(String arg0, ECVoIPCallManager.CallType arg1) {
				
			}
			
			
			@Override
			public void onDtmfReceived(String arg0, char arg1) {
				
			}
			
			@Override
			public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
				if(BlacklistUtils.getInstance().isExist(user_id)) {// 黑名单
					finish();
					return;
				}
				
				switch (call.callState) {
				case ECCALL_PROCEEDING:
					Logger.i("IM", "正在连接服务器");
					break;
				case ECCALL_ALERTING:
					Logger.i("IM", "对方正在振铃");
					break;
				case ECCALL_ANSWERED:
					// On answer the speaker is turned off and the layout switches to type 3, which
					// starts the timer and stops ringing.
					ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
					Logger.i("IM", "对方应答");
					type = 3;
					updata();
					break;
				case ECCALL_RELEASED:
					Logger.i("IM", "通话结束");
					tv_hint.setText("通话结束");
					// Only the caller, and only after the call reached type 3, sends the duration
					// summary. It uses the timer's shown text, for example "[电话灰] 通话时长 01:23",
					// tagged "2".
					if(isCall && type == 3){
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 通话时长 "
								+ tv_time.getText().toString(), "2");
					}
					// Closing after 2000 ms leaves the "通话结束" hint visible for two seconds.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							finish();
						};
					}.sendEmptyMessageDelayed(0, 2000);
					break;
				case ECCALL_FAILED:
					Logger.i("IM", "呼叫失败");
					// Each listed reason code shows its own hint. Rejection sends "对方已拒绝", and
					// every other case, unknown codes included, sends the cancel notice, all
					// tagged "1".
					switch (call.reason) {
					case 175404:// 对方不在线
						Logger.i("IM", "对方不在线");
						tv_hint.setText("对方不在线");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
						break;
					case 175408:// 呼叫超时
						Logger.i("IM", "呼叫超时");
						tv_hint.setText("呼叫超时");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
						break;
					case 175409:// 对方无人应答
						Logger.i("IM", "无人应答");
						tv_hint.setText("无人应答");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
						break;
					case 175486:// 对方正忙
						Logger.i("IM", "对方正忙");
						tv_hint.setText("对方正忙");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
						break;
					case 175603:// 对方拒绝
						Logger.i("IM", "对方拒绝您的呼叫请求");
						tv_hint.setText("对方拒绝您的呼叫请求");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 对方已拒绝", "1");
						break;
					default:
						Logger.i("IM", "未知错误");
						tv_hint.setText("呼叫失败");
						// 发通知单条消息
						handleSendTextMessage("[电话灰] 已取消, 点击重拨", "1");
						break;
					}
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							finish();
						};
					}.sendEmptyMessageDelayed(0, 2000);
					break;
				default:
					// Any state not matched above also closes the screen after two seconds.
					Logger.i("IM", "通话结束2");
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							finish();
						};
					}.sendEmptyMessageDelayed(0, 2000);
					break;
				}
			}
		});
	}
	
	/**
	 * 来电
	 */
	public void toCall() {
		// The screen is woken and unlocked right away, before the delayed ringtone starts.
		wakeAndUnlock();
		
		// The ringtone starts after 1 second, if the call is still ringing then, and loops until
		// updata switches to type 3 or the screen is destroyed. If setup throws, the call screen
		// stays open without a ringtone.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (type != 2 || isFinishing()) {
					return;
				}
				try {
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setDataSource(mContext,
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
					// 设置铃声播放器的音频流类型
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					mMediaPlayer.setLooping(true);
					// Prepares synchronously on the main thread; a failure is caught below and
					// only logged.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
