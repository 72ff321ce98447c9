/*
 * Provides the screen for publishing a new meet or editing an existing one. It offers text fields,
 * spend-type and privacy toggles, a date picker, a map location picker and a hold-to-record voice
 * note. When started with a MeetInfo extra, loadData fills in every control and brings the stored
 * voice file into a local cache, and submitting goes to editMeet; without one, submitting goes to
 * publishMeet. The toggles, pickers and recorder callbacks write the privacy, spendType, meetTime,
 * latitude, longitude and voicePath fields, and the two submit methods read them. The voice
 * control moves between recordState 0 (a press records) and 1 (a press plays back), and the
 * restart button returns it to 0.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import java.io.File;

import org.apache.http.client.CookieStore;

import unnamed.ActivityUtil;
import unnamed.AudioPlayer;
import unnamed.CipherUtils;
import unnamed.CommonUtil;
import unnamed.ConfirmCallback;
import unnamed.DatePickerCallback;
import unnamed.FileCallback;
import unnamed.FileDownloader;
import unnamed.MeetApi;
import unnamed.MeetCallback;
import unnamed.RecordCallback;
import unnamed.VoiceRecorder;
import unnamed.ViewUtils;

public class IssuePlayActivity extends BActivity implements View.OnClickListener {
	/**
	 * 0 for open and 1 for private; set by the tv_open and tv_private toggles or from
	 * meetInfo.privacy, and sent as a string by both submit methods.
	 */
	private int privacy = 0;
	/**
	 * 0 free, 1 treat, 2 AA, matching the three toggle views; both submit methods send it as a
	 * string.
	 */
	private int spendType = 0;
	private EditText titleEdit,locationEdit,numberEdit,explainEdit;
	private LinearLayout titleLeftLayout;
	private TextView treatTypeView,aaTypeView,freeTypeView,openView,privateView,finishView;
	TextView dateView,restartButton;
	private ImageView locationIcon;
	ImageView recordButton,playButton;
	private TextView issueButton;
	View soundView;
	AnimationDrawable playAnimation;
	/**
	 * Set true only when loadData finds a MeetInfo extra.
	 */
	public boolean editMode;
	/**
	 * Taken from meetInfo or from the map result in onActivityResult; both stay 0.0 until one of
	 * those sets them.
	 */
	public double latitude,longitude;
	/**
	 * Local file of the voice note handed to the submit methods; null when nothing is recorded or
	 * a recording failed.
	 */
	public String voicePath;
	/**
	 * 0 means a press on recordButton starts recording; 1 means a recording exists and a press
	 * plays it back.
	 */
	int recordState;
    VoiceRecorder recorder = new VoiceRecorder(activity);
    /**
     * Non-null only in edit mode; onClick uses it to choose editMeet over publishMeet, and
     * editMeet reads its meetId.
     */
    MeetInfo meetInfo;
    /**
     * Milliseconds as given by the picker's timeInMillis, or copied from meetInfo in edit mode.
     */
    long meetTime;
	
	@Override
	protected void initViews() {
		// bindListeners dereferences the views found here, so it has to run after this method; the
		// play and record buttons get their listeners here instead.
		freeTypeView = (TextView) findViewById(R.id.tv_type_free);
		numberEdit = (EditText) findViewById(R.id.et_issue_number);
		locationIcon = (ImageView) findViewById(R.id.iv_issue_location);
		issueButton = (TextView) findViewById(R.id.tv_issue);
		titleEdit = (EditText) findViewById(R.id.et_issue_title);
		locationEdit = (EditText) findViewById(R.id.et_issue_location);
		treatTypeView = (TextView) findViewById(R.id.tv_type_treat);
		aaTypeView = (TextView) findViewById(R.id.tv_type_AA);
		dateView = (TextView) findViewById(R.id.tv_issue_date);
		explainEdit = (EditText) findViewById(R.id.et_issue_explain);
		titleLeftLayout = (LinearLayout)findViewById(R.id.ll_title_left);
		openView = (TextView) findViewById(R.id.tv_open);
		privateView =(TextView) findViewById(R.id.tv_private);
		finishView = (TextView) findViewById(R.id.tv_issue);
		recordButton = (ImageView) findViewById(R.id.iv_record);
		soundView = findViewById(R.id.sv_view);
		playButton = (ImageView) findViewById(R.id.iv_play);
		playButton.setOnClickListener(this);
		restartButton = (TextView)findViewById(R.id.tv_restart);
		recordButton.setOnTouchListener(touchListener);
	}
	
	/**
	 * Playback stops before the recorder is cleared, restart is greyed out and disabled, and
	 * recordState returns to 0 so the next press records again.
	 */
	final void resetRecording() {
		voicePath = null;
		recorder.stopPlaying();
		recorder.clear();
		restartButton.setEnabled(false);
		restartButton.setTextColor(getResources().getColor(
				R.color.grey));
		recordState = 0;
		recordButton.setImageResource(R.drawable.btn_big_sound_recording);
		recordButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
	}

	@Override
	protected void bindListeners() {
		titleLeftLayout.setOnClickListener(this);
		aaTypeView.setOnClickListener(this);
		freeTypeView.setOnClickListener(this);
		treatTypeView.setOnClickListener(this);
		openView.setOnClickListener(this);
		privateView.setOnClickListener(this);
		locationIcon.setOnClickListener(this);
		dateView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		restartButton.setOnClickListener(this);

		// Recorder events drive the same state changes as the touch listener, so a recording that
		// ends by itself leaves the UI as a finger release would.
		recorder.setRecordCallback(new RecordCallback() {

			@Override
			public void onRecordStart() {
			}

			@Override
			public void onRecordFinished(int errorCode, String path) {
				// The path is kept first; for error code 1 or 2, resetRecording discards it again
				// and a failure notice is shown, so voicePath ends null.
				voicePath = path;
				if (errorCode == 2
						|| errorCode == 1) {
					resetRecording();
					voicePath = null;
					AudioPlayer.getInstance().showRecordFailed(activity);
				}
			}

			@Override
			public void onMaxDurationReached() {
                // Mirrors the release branch of touchListener: recording stops at the limit and
                // the state becomes 1, so the later finger release finds recordState 1 and does
                // nothing.
                recorder.stopRecording();
                AudioPlayer.getInstance().dismiss();
                restartButton.setEnabled(true);
                restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                recordState = 1;
                recordButton.setImageResource(R.drawable.btn_big_playback3);
			}

			@Override
			public void onPlayComplete() {
				// Message 0 goes through handler, which restores the record button once playback
				// ends.
				handler.sendEmptyMessage(0);
			}

		});
	}

	/**
	 * Pass null to open a blank publish form or a MeetInfo to edit one; the extra key must match
	 * the one loadData reads.
	 */
	public static void start(Activity parent,MeetInfo meetInfo) {
		Intent intent = new Intent(parent, IssuePlayActivity.class);
		intent.putExtra("meetInfo", meetInfo);
		parent.startActivity(intent);
		ActivityUtil.playEnterAnimation(parent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only the first back press of a key repeat is handled. If the title, location,
		// explanation or date holds text, the press is consumed and an exit dialog asks first;
		// with all four empty, the base class handles it. The count field is not checked, so a
		// form with only a count closes without asking.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!"".equals(titleEdit.getText().toString().trim())
					|| !"".equals(locationEdit.getText().toString().trim())
					|| !"".equals(explainEdit.getText().toString().trim())
					|| !"".equals(dateView.getText().toString().trim())) {
				ViewUtils.showExitDialog(activity,new ConfirmCallback() {

					@Override
					public void onConfirm() {
						IssuePlayActivity.this.finish();
					}
				});
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected String getCenterTitle() {
		return getString(R.string.issue_play_title);
	}
	
	@Override
	protected void loadData() {
		// A missing extra leaves meetInfo null and the form blank, which later routes submit to
		// publishMeet.
		meetInfo = (MeetInfo)getIntent().getSerializableExtra("meetInfo");
		if(meetInfo != null) {
			editMode = true;
			meetTime = meetInfo.meetTime;
			longitude = meetInfo.longitude;
			latitude = meetInfo.latitude;
			titleEdit.setText(meetInfo.title);
			locationEdit.setText(meetInfo.address);
			numberEdit.setText(meetInfo.meetNum);
			// Privacy values other than 0 or 1 leave the toggles as laid out and privacy at 0.
			if (meetInfo.privacy == 0) {
				openView.setBackgroundResource(R.drawable.btn_left_pressed);
				openView.setTextColor(getResources().getColor(R.color.white));
				privateView.setBackgroundResource(R.drawable.btn_right_normal);
				privateView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				privacy = 0;
			}else if(1 == meetInfo.privacy) {
				openView.setBackgroundResource(R.drawable.btn_left_normal);
				openView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				privateView.setBackgroundResource(R.drawable.btn_right_pressed);
				privateView.setTextColor(getResources().getColor(
						R.color.white));
				privacy = 1;
			}
			
			// Each branch highlights one of the three spend views and dims the other two, as the
			// matching onClick case does; an unknown value leaves spendType at 0.
			if(1 == meetInfo.spendType) {
				freeTypeView.setBackgroundResource(R.drawable.btn_left_normal);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_pressed);
				treatTypeView.setTextColor(getResources().getColor(R.color.white));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_normal);
				aaTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				spendType = 1;
			}else if(2 == meetInfo.spendType) {
				freeTypeView.setBackgroundResource(R.drawable.btn_left_normal);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_normal);
				treatTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_pressed);
				aaTypeView.setTextColor(getResources().getColor(
						R.color.white));
				spendType = 2;
			}else if(meetInfo.spendType == 0) {
				freeTypeView.setBackgroundResource(R.drawable.btn_left_pressed);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.white));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_normal);
				treatTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_normal);
				aaTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				spendType = 0;
			}
			
			dateView.setText(CommonUtil.formatTime(meetInfo.meetTime));
			explainEdit.setText(meetInfo.meetDescription);
			finishView.setText("编辑完成");
			// The stored voice URL is cached under the voice dir plus its hash, so the same note
			// always maps to the same file. An existing file is used at once; otherwise it is
			// downloaded first, and until onSuccess runs voicePath stays null and recordState
			// stays 0.
			if(!CommonUtil.isEmpty(meetInfo.voicePath)){
				if(new File(CommonUtil.getVoiceDir()+ CipherUtils.hash(meetInfo.voicePath)).exists()) {
					AudioPlayer.getInstance().dismiss();
	                restartButton.setEnabled(true);
	                restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
	                recordState = 1;
	                recordButton.setImageResource(R.drawable.btn_big_playback3);
	                voicePath = CommonUtil.getVoiceDir()+ CipherUtils.hash(meetInfo.voicePath);
				}else {
					CommonUtil.showLoading(activity);
					FileDownloader downloader = new FileDownloader();
					// On success, the control switches to playback state as a finished recording
					// would. On failure, the loading dialog closes, a toast appears and the whole
					// screen finishes, so editing without the voice file is not offered.
					downloader.download(meetInfo.voicePath, CommonUtil.getVoiceDir()+ CipherUtils.hash(meetInfo.voicePath), new FileCallback<File>() {

						@Override
						public void onSuccess(File parsed, CookieStore cookieStore) {
							AudioPlayer.getInstance().dismiss();
							restartButton.setEnabled(true);
							restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
							recordState = 1;
							recordButton.setImageResource(R.drawable.btn_big_playback3);
							CommonUtil.dismissLoading();
							voicePath = CommonUtil.getVoiceDir()+ CipherUtils.hash(meetInfo.voicePath);
						}

						@Override
						public void onFailure(Throwable error, int HttpStatusCode, String errorMessage) {
							super.onFailure(error, HttpStatusCode, errorMessage);
							CommonUtil.dismissLoading();
							CommonUtil.showToast(activity, "网络有点慢哦");
							finish();
						}
						
						
					});
				}
			}
		}
		
	}
	@Override
	protected String getLeftTitle() {
		return "友约";
	}
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread.
	 * Message contents are ignored: any message stops the play animation, if one was started, and
	 * swaps the play button back for the record button.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (playAnimation != null)
				playAnimation.stop();
			playButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.issue_play_activity;
	}
   /**
    * Hold-to-record: in state 0, a press starts recording and a release or cancel stops it and
    * moves to state 1. In state 1, a press starts playback and shows the animated play button, and
    * a release does nothing; playback ends through onPlayComplete or a tap on iv_play.
    */
   View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	
                if (recordState == 0) {
                    // The limit passed is 30 * 1000 = 30000; reaching it fires
                    // onMaxDurationReached.
                    recorder.startRecording(30 * 1000);
                    AudioPlayer.getInstance().showRecordingView(activity,soundView);
                } else {
                    recorder.setPath(voicePath);
                    recorder.startPlaying();
                    recordButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.anim.mee_iss_play);
                    // The drawable set just above is read back and cast to AnimationDrawable, so
                    // the mee_iss_play resource must be an animation-list.
                    playAnimation = (AnimationDrawable) playButton.getDrawable();
                    playAnimation.start();
                }
				break;

			case MotionEvent.ACTION_UP:				
			case MotionEvent.ACTION_CANCEL:
				if (recordState == 0) {
                    recorder.stopRecording();
                    AudioPlayer.getInstance().dismiss();
                    restartButton.setEnabled(true);
                    restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                    recordState = 1;
                    recordButton.setImageResource(R.drawable.btn_big_playback3);
                }
				break;

			default:
				break;
			}
			// Returning true for every action consumes the gesture, which lets this listener
			// receive the ACTION_UP that follows ACTION_DOWN.
			return true;
		}
	};
	
	/**
	 * Sends trimmed form values plus meetInfo.meetId, so it must only be called when meetInfo is
	 * non-null, as onClick ensures. The arguments are positional: here latitude goes before
	 * longitude, while publishMeet passes them the other way round, so each call has to follow its
	 * own MeetApi method.
	 */
	public void editMeet(){
		MeetApi.getInstance().editMeet(activity, titleEdit.getText().toString().trim(),
				locationEdit.getText().toString().trim(), null,
				null, String.valueOf(spendType),
				String.valueOf(meetTime), explainEdit
						.getText().toString().trim(),
				String.valueOf(numberEdit.getText()
						.toString().trim()), String
						.valueOf(meetInfo.meetId),
				String.valueOf(privacy), String
						.valueOf(latitude), String
						.valueOf(longitude),voicePath,new MeetCallback() {
		
					@Override
					public void onSuccess(Response<? extends Result> response) {
						// If the screen is already closing, the callback returns before
						// dismissLoading runs. Only code 0 counts as success and closes the
						// screen; any other code or a null response keeps the form open for
						// another try.
						if(isFinishing())
							return;
						CommonUtil.dismissLoading();
						if(response != null && response.code == 0) {
							CommonUtil.showToast(null, "编辑成功");
							finish();
						}else {
							CommonUtil.showToast(null, "编辑失败");
						}
					}

					@Override
					public void onFailure(Throwable error, int HttpStatusCode,
							String errorMessage) {
						CommonUtil.showToast(null, "编辑失败");
						CommonUtil.dismissLoading();
					}
		
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
			case R.id.iv_title_left:
			case R.id.tv_title_left:
				// The two checks share one condition, so exactly one path runs: with any of title,
				// location, explanation or date filled, the exit dialog appears, and with all
				// empty the screen finishes at once.
				if (!"".equals(titleEdit.getText().toString().trim())
						|| !"".equals(locationEdit.getText().toString().trim())
						|| !"".equals(explainEdit.getText().toString().trim())
						|| !"".equals(dateView.getText().toString().trim())) {
					ViewUtils.showExitDialog(activity,new ConfirmCallback() {

						@Override
						public void onConfirm() {
							IssuePlayActivity.this.finish();
						}
					});
				}
				
				if (!"".equals(titleEdit.getText().toString().trim())
						|| !"".equals(locationEdit.getText().toString().trim())
						|| !"".equals(explainEdit.getText().toString().trim())
						|| !"".equals(dateView.getText().toString().trim())) {
					
				} else {
					finish();
				}
				break;
				
			// Each spend or privacy case selects its own view, dims its siblings, then stores the
			// choice in spendType or privacy for the submit methods.
			case R.id.tv_type_free:
				freeTypeView.setBackgroundResource(R.drawable.btn_left_pressed);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.white));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_normal);
				treatTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_normal);
				aaTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				spendType = 0;
				break;
				
			case R.id.tv_type_treat:
				freeTypeView.setBackgroundResource(R.drawable.btn_left_normal);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_pressed);
				treatTypeView.setTextColor(getResources().getColor(R.color.white));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_normal);
				aaTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				spendType = 1;
				break;

			case R.id.tv_type_AA:
				freeTypeView.setBackgroundResource(R.drawable.btn_left_normal);
				freeTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				treatTypeView.setBackgroundResource(R.drawable.btn_modle_normal);
				treatTypeView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				aaTypeView.setBackgroundResource(R.drawable.btn_right_pressed);
				aaTypeView.setTextColor(getResources().getColor(R.color.white));
				spendType = 2;
				break;

			case R.id.tv_open:
				openView.setBackgroundResource(R.drawable.btn_left_pressed);
				openView.setTextColor(getResources().getColor(R.color.white));
				privateView.setBackgroundResource(R.drawable.btn_right_normal);
				privateView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				privacy = 0;
				break;

			case R.id.tv_private:
				openView.setBackgroundResource(R.drawable.btn_left_normal);
				openView.setTextColor(getResources().getColor(
						R.color.title_bg_new));
				privateView.setBackgroundResource(R.drawable.btn_right_pressed);
				privateView.setTextColor(getResources().getColor(R.color.white));
				privacy = 1;
				break;
				
			case R.id.tv_issue_date:
				// A cancel leaves the date text and meetTime untouched. A selection stores
				// timeInMillis in meetTime and shows the picked values on the hour, so hour 9
				// appears as 9:00.
				ViewUtils.showDatePicker(activity, new DatePickerCallback() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onDateSelected(int year, int month, int day,int hour,long timeInMillis) {
						meetTime = timeInMillis;
						dateView.setText(year + "年" + month + "月" + day + "日"+"  "+hour+":00");
					}

				});
				break;
			case R.id.tv_issue:
				// Title, location and date are required; the explanation and the voice note are
				// optional.
				if ("".equals(titleEdit.getText().toString().trim())||
					"".equals(locationEdit.getText().toString().trim())||
					"".equals(dateView.getText().toString().trim())) {
					CommonUtil.showToast(null, "发布不成功，请填写完整");
					return;
				}

				// An empty count skips the 1–50 check and the loading dialog. It goes to editMeet
				// when a meet is being edited and to publishMeet otherwise.
				if ("".equals(numberEdit.getText().toString().trim())) {
					if(meetInfo != null) {
						editMeet();
					}else {
						publishMeet();
					}
				} else if (("".equals(numberEdit.getText().toString().trim()))||
						parseCount(numberEdit.getText().toString().trim()) < 1||
						parseCount(numberEdit.getText().toString().trim()) > 50) {
					CommonUtil.showToast(null, "输入人数为1—50人");
				} else {
					CommonUtil.showLoading(activity);
					if(meetInfo != null) {
						editMeet();
					}else {
						publishMeet();
					}
					
				}
				break;
			case R.id.tv_restart:
				// Discards the current note so the next press records a new one.
				resetRecording();
				break;
			case R.id.iv_play:
				// Stops playback on a tap and sends the same message as onPlayComplete, so both
				// paths restore the record button the same way.
				recorder.stopPlaying();
		        handler.sendEmptyMessage(0);
				break;
				
			case R.id.iv_issue_location:
				// Passes the location text as typed, untrimmed, together with the current
				// coordinates.
				AppointmentMap.start(IssuePlayActivity.this, locationEdit.getText().toString(), latitude, longitude);
				break;
		}
	}
	
	
	/**
	 * Returns -1 for anything Integer.parseInt rejects, including empty text and values beyond int
	 * range such as "99999999999", so all of them fall below the lower bound of 1.
	 */
	private static int parseCount(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 发布新的约会
	 */
	public void publishMeet() {
		// Unlike editMeet, the text fields go out untrimmed and the count is sent as typed,
		// possibly empty. On success, the returned MeetInfo opens MeetDetailsActivity and this
		// screen closes; a failed request only closes the loading dialog, without a toast.
		MeetApi.getInstance().publishMeet(activity, titleEdit.getText().toString(), locationEdit.getText().toString(), numberEdit.getText().toString(), String.valueOf(privacy), String.valueOf(spendType),
				String.valueOf(meetTime), explainEdit.getText().toString(), "1",String.valueOf(longitude), String.valueOf(latitude),voicePath,new MeetCallback(){

					@Override
					public void onSuccess(Response<? extends Result> response) {
						if (isFinishing())
							return;
						CommonUtil.dismissLoading();
						if (response != null && response.code == 0 && response.result != null) {
							MeetInfo meet = (MeetInfo)response.result;
							if(null != meet) {
								CommonUtil.showToast(null, "发布成功");
								MeetDetailsActivity.start(IssuePlayActivity.this, meet, 1);
								IssuePlayActivity.this.finish();
							}else {
								CommonUtil.showToast(null, "发布失败");
							}
							
						}else {
							CommonUtil.showToast(null, "发布失败");
						}
					}

					@Override
					public void onFailure(Throwable error, int HttpStatusCode,
							String errorMessage) {
						CommonUtil.dismissLoading();
					}
			
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1009:
			// A zero coordinate is treated as absent, so a result at exactly 0.0 keeps the
			// previous value; a missing position string keeps the typed location.
			if(data != null){
				if(data.getStringExtra("position") != null)
                    locationEdit.setText(data.getStringExtra("position"));
                if(data.getDoubleExtra("latitude", 0d)!=0d)
                    latitude =  data.getDoubleExtra("latitude", 0d);
                if(data.getDoubleExtra("longitude", 0d) != 0d)
                    longitude =  data.getDoubleExtra("longitude", 0d);
			}
			break;

		default:
			break;
		}
		// The base class still receives every result, including 1009.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
