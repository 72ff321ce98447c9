/*
 * Drives press-and-hold voice recording for a chat screen. initView attaches a touch listener to
 * the record button: pressing starts SDK recording on a background HandlerThread with a tone,
 * vibration and a full-screen popup, sliding the finger up more than 100 px marks the take as
 * cancelled, and lifting stops recording. verifyVoice then checks the recorded file and reports to
 * OnVoiceListener through onSucess or onError with codes 300, 400 or 500. The record state is
 * guarded by mLock, while fileName, isSend and isStop are shared between the touch handler, the
 * background thread and the SDK callbacks.
 */
package com.prilavia.meet.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.im.utils.DemoUtils;
import com.prilavia.meet.utils.Utils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

public class VoiceUtils {

	private static VoiceUtils instance;

	private View view;

	public Context mContext;

	/**
	 * Values held in mRecordState.
	 */
	public static final int RECORD_IDLE = 0;
	public static final int RECORD_ING = 1;
	public static final int RECORD_DONE = 2;
	private PopupWindow popupWindow;
	private TextView tv_voice;
	public OnVoiceListener listener;
	/**
	 * Set when the SDK recording timeout already finished the take, so lifting the finger does not
	 * stop recording a second time.
	 */
	private boolean isSend;
	/**
	 * True while the finger is more than 100 px above the press point; verifyVoice then reports
	 * onError(500) instead of passing the file on.
	 */
	public boolean isStop;

	public static VoiceUtils getInstance() {
		if (instance == null) {
			instance = new VoiceUtils();
		}
		return instance;
	}

	/**
	 * The first call starts a HandlerThread that later calls reuse. When IM is not logged in, it starts init and returns
	 * without attaching the touch listener, so it must be called again after login.
	 */
	public void initView(Context context, View view, final View bottomView, final OnVoiceListener listener) {

		mContext = context;
		this.view = view;
		this.listener = listener;

		if (thread == null) {
			thread = new HandlerThread("ChattingVoiceRecord",
					Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			mChattingLooper = thread.getLooper();
			mVoiceHandler = new Handler(mChattingLooper);
		}

		if (!IMManager.isLogin) {
			Utils.showToast("请检查网络后重试");
			IMManager.getInstance().init(context);
			return;
		}

		view.setOnTouchListener(new View.OnTouchListener() {
			private float rawY;

			public boolean onTouch(View v, android.view.MotionEvent event) {

				listener.onTouch(bottomView, event);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						// A second press while a take is running is ignored.
						if (getRecordState() == RECORD_ING) {
							return false;
						}

						setRecordState(RECORD_ING);
						// Keeps the parent from intercepting the gesture, so move and up events
						// keep arriving here while the finger drags.
						view.getParent().requestDisallowInterceptTouchEvent(
								true);
						isSend = false;
						isStop = false;

						rawY = event.getRawY();
						showVoice(mContext, bottomView);

						// tv_voice is only assigned when showVoice first builds the popup, so this
						// line must follow that call.
						tv_voice.setVisibility(View.VISIBLE);

						tv_voice.setText("手指上滑,取消录音");
						// The file name is the md5 of the current time in ms plus ".amr";
						// verifyVoice looks the file up by this same name.
						fileName = DemoUtils.md5(String.valueOf(System
								.currentTimeMillis())) + ".amr";
						readyOperation();
						// Recording starts on the background thread; a RuntimeException there only
						// shows a permission toast.
						mVoiceHandler.post(new Runnable() {
							@Override
							public void run() {
								try {

									ECMessage msg = ECMessage
											.createECMessage(ECMessage.Type.VOICE);
									msg.setTo("");
									ECVoiceMessageBody messageBody = new ECVoiceMessageBody(
											new File(
													IMFileAccessor
															.getVoicePathName(),
													fileName), 0);
									msg.setBody(messageBody);
									ECDevice
											.getECChatManager()
											.startVoiceRecording(
													msg,
													new ECChatManager.OnRecordTimeoutListener() {
														@Override
														public void onRecordingTimeOut(
																long duration) {
															// On timeout the take is finished here with
															// onError(300) and verifyVoice, and isSend keeps the
															// later lift from calling stopVoiceRecording.
															isSend = true;
															listener.onError(300);
															tv_voice.setVisibility(View.GONE);
															verifyVoice(listener);
														}

														@Override
														public void onRecordingAmplitude(
																double amplitude) {
															listener.onRecordingAmplitude(amplitude);
														}
													});

								} catch (RuntimeException e) {
									Utils.showToast("请检查录音权限是否被禁止");
								}
							}
						});

					} catch (RuntimeException e) {
						Utils.showToast("请检查录音权限是否被禁止");
					}
					break;

				case MotionEvent.ACTION_MOVE:
					float moveY = event.getRawY();
					// Raw Y grows downward, so a drop of more than 100 px means an upward slide:
					// press at 800 and move to 650 gives 150 and marks the take cancelled.
					if (rawY - moveY > 100) {
						tv_voice.setText("松开手指,取消录音");
						isStop = true;
					} else {
						tv_voice.setText("手指上滑,取消录音");
						isStop = false;
					}
					break;
				// ACTION_UP falls through to default, so cancel and any other action also stop the
				// recording.
				case MotionEvent.ACTION_UP:

				default:
					if (!isSend) {
						mVoiceHandler.post(new Runnable() {
							@Override
							public void run() {
								ECDevice.getECChatManager()
										.stopVoiceRecording(
												new ECChatManager.OnStopVoiceRecordingListener() {
													@Override
													public void onRecordingComplete() {

														verifyVoice(listener);

													}
												});

							}
						});
					}
					break;
				}
				return false;
			}
		});
	}

	public void showVoice(Context mContext, View view) {

		if (popupWindow == null) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_voice, null);
			tv_voice = (TextView) contentView.findViewById(R.id.tv_voice);

			// Focusable full-screen popup; because the touch interceptor returns false, touches
			// are not consumed by it.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			popupWindow.setAnimationStyle(0);
			// 在底部显示popupWindow
			popupWindow.showAsDropDown(view);

		} else {
			// Later presses reuse the same popup and text view.
			popupWindow.showAsDropDown(view);
		}

	}

	public int getRecordState() {
		synchronized (mLock) {
			return mRecordState;
		}
	}

	Object mLock = new Object();
	private Handler mVoiceHandler;
	private HandlerThread thread;
	private Looper mChattingLooper;
	public String fileName;
	public int mRecordState = 0;

	public void setRecordState(int state) {
		synchronized (mLock) {
			mRecordState = state;
		}
	}

	public void verifyVoice(OnVoiceListener listener) {

		// The state returns to idle before any check, so a new press can start while the popup is
		// still closing.
		setRecordState(RECORD_IDLE);
		File f = new File(IMFileAccessor.getVoicePathName(),fileName);
		if (f.exists()) {
			int mVoiceRecodeTime = DemoUtils.calculateVoiceTime(f.getAbsolutePath());
			// Times below 1 count as too short: 0 gives 0 < 1000, so onError(400) is sent and the
			// popup closes one second later.
			if (mVoiceRecodeTime * 1000< 1000) {
				tv_voice.setText("录音时间过短");
				listener.onError(400);
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						popupWindow.dismiss();
					}
				}.sendEmptyMessageDelayed(0, 1000);
				return;
			}
			// A long enough take cancelled by the upward slide is reported as onError(500);
			// otherwise the file path and time go to onSucess.
			if (isStop) {
				listener.onError(500);
			} else {
				File file = new File(IMFileAccessor.getVoicePathName(),fileName);
				String PATH = file.toString();
				listener.onSucess(PATH, mVoiceRecodeTime);
			}
			popupWindow.dismiss();
			
		} else {
			// No file was written, which is reported the same way as a too-short take.
			listener.onError(400);
			tv_voice.setText("录音时间过短");
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					popupWindow.dismiss();
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

	}

	public static final int TONE_LENGTH_MS = 200;
	private ToneGenerator mToneGenerator;
	private static final float TONE_RELATIVE_VOLUME = 100.0F;

	private void initToneGenerator() {

		AudioManager mAudioManager = (AudioManager) mContext
				.getSystemService("audio");
		if (mToneGenerator == null) {
			try {
				int mMaxVolumn = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				int mMaxSystemVolumn = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// mMaxVolumn holds the current music volume, so 100 is scaled by current over
				// maximum: volume 7 of 15 gives (int)(100 * 0.4667) = 46.
				int mCurrentVolume = (int) (TONE_RELATIVE_VOLUME * (mMaxVolumn / (float) mMaxSystemVolumn));
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
						mCurrentVolume);
			} catch (RuntimeException e) {
				// On failure no generator is kept and playTone returns silently; creation is tried
				// again on the next call.
				mToneGenerator = null;
			}
		}
	}

	/**
	 * Plays tone 24 for TONE_LENGTH_MS, stops it after the same delay on the calling thread's
	 * looper, and vibrates for 50 ms.
	 */
	protected void readyOperation() {

		playTone(24, TONE_LENGTH_MS);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopTone();
			}
		}, TONE_LENGTH_MS);

		vibrate(50);
	}

	public synchronized void vibrate(long milliseconds) {
		Vibrator mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (mVibrator == null) {
			return;
		}
		mVibrator.vibrate(milliseconds);
	}

	public void stopTone() {
		if (mToneGenerator != null) {
			mToneGenerator.stopTone();
		}
	}

	private Object mToneGeneratorLock = new Object();

	public void playTone(int tone, int durationMs) {
		// The lock keeps creation and start of the shared generator from running on two threads at
		// once.
		synchronized (mToneGeneratorLock) {
			initToneGenerator();
			if (mToneGenerator == null) {
				return;
			}
			mToneGenerator.startTone(tone, durationMs);
		}
	}

	/**
	 * Does nothing before the popup has been created.
	 */
	public void setTv_VoiceText(String string) {
		if (tv_voice != null) {
			tv_voice.setText(string);
		}
	}

	public interface OnVoiceListener {

		boolean onTouch(View v, MotionEvent event);

		void onError(int type);

		void onSucess(String file, int mVoiceRecodeTime);

		void onRecordingAmplitude(double amplitude);

	}

}
