/*
 * Shows a form for creating or editing a meal meet: title, address, who may join, who pays, public
 * or anonymous, time, description, map position and an optional voice clip. loadData reads an
 * optional MeetInfo extra. When one is present it fills the form, finds or downloads that meet's
 * voice clip, and switches the issue button from publishMeet to updateMeet. The record button
 * follows recordState: in state 0 press-and-hold records, and in state 1 a press plays the clip
 * back; resetRecord returns to state 0. When playback ends, RecordCallback and playHandler put the
 * record button back.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.http.client.CookieStore;

import unnamed.AudioPlayer;
import unnamed.CallManager;
import unnamed.FileCallback;
import unnamed.FileDownloader;
import unnamed.ActionCallback;
import unnamed.MeetApi;
import unnamed.RecordCallback;
import unnamed.ResponseCallback;
import unnamed.DatePickCallback;
import unnamed.VoiceRecorder;
import unnamed.ActivityUtil;
import unnamed.CipherUtils;
import unnamed.ViewUtils;
import unnamed.CommonUtil;

/**
 * The activity is its own OnClickListener, so one onClick switch on the view id handles every view
 * bound in bindListeners and the play button set up in initViews.
 */
public class IssueEatActivity extends BActivity implements View.OnClickListener{
    private LinearLayout titleLeftLayout;
    private TextView issueButton;
    private EditText titleEdit;
    private EditText locationEdit;
    private ImageView girlImage,boyImage,allImage;
    private TextView treatText,aaText;
    TextView dateText;
    private EditText explainEdit;
    private TextView issueView;
    private ImageView locationImage;
    private TextView openText,privateText;
    private int privacy = 0;  //0是公开1是匿名
    private int spendType = 1;  //1是请客 2是AA
    private int gender = 0;  //0是女生，1是男生,3是都可以
    /**
     * Clip path sent with publish or update; null means no clip. It is set by onRecordFinish or by
     * loadData for an existing clip, and cleared by resetRecord.
     */
    String voicePath;
    /**
     * Time from the date picker or the loaded meet, sent as String.valueOf; it stays 0 until one
     * of those sets it.
     */
    long meetTime;
    MeetInfo meetInfo;
    AnimationDrawable playAnimation;
    /**
     * Used for recording and local playback, and also passed to the stream player for a downloaded
     * clip.
     */
    VoiceRecorder voiceRecorder = new VoiceRecorder(activity);
    /**
     * 0 means no clip yet, so a press starts recording; 1 means a clip exists, so a press plays
     * it.
     */
    int recordState;
    /**
     * Set true by loadData when a meet is passed in, and cleared when a new recording starts. This
     * makes playback switch from the cached remote file to voiceRecorder.play().
     */
    public boolean useRemoteVoice;
    /**
     * Stay 0 until loaded from meetInfo or returned by the map screen in onActivityResult.
     */
    public double latitude,longitude;
    ImageView recordButton;
    
    View recordView;//存放录音view
    ImageView playButton;  //播放按钮
    TextView restartButton;//重录
    @Override
    protected void initViews() {
        locationImage = (ImageView)findViewById(R.id.iv_issue_location);
        issueView = (TextView)findViewById(R.id.tv_issue);
        titleEdit = (EditText) findViewById(R.id.et_issue_title);
        locationEdit = (EditText) findViewById(R.id.et_issue_location);
        girlImage = (ImageView) findViewById(R.id.iv_object_girl);
        boyImage = (ImageView) findViewById(R.id.iv_object_boy);
        allImage = (ImageView) findViewById(R.id.iv_object_all);
        treatText = (TextView) findViewById(R.id.tv_type_treat);
        aaText = (TextView) findViewById(R.id.tv_type_AA);
        titleLeftLayout = (LinearLayout)findViewById(R.id.ll_title_left);
        dateText = (TextView) findViewById(R.id.tv_issue_date);
        explainEdit = (EditText) findViewById(R.id.et_issue_explain);
        openText = (TextView)findViewById(R.id.tv_open);
        privateText = (TextView)findViewById(R.id.tv_private);
        issueButton = (TextView) findViewById(R.id.tv_issue);
        recordButton = (ImageView)findViewById(R.id.iv_record);
        recordView = findViewById(R.id.sv_view);
        playButton = (ImageView)findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        restartButton = (TextView)findViewById(R.id.tv_restart);
        recordButton.setOnTouchListener(recordTouchListener);
    }
    
    /**
     * Returns to state 0: drops the path, stops playback, clears the recorder, greys out and
     * disables re-record, and shows the record button again. Called by the re-record click and by
     * onRecordFinish when it rejects a clip.
     */
    final void resetRecord() {
        voicePath = null;
        voiceRecorder.stopPlay();
        voiceRecorder.clearRecord();
        restartButton.setEnabled(false);
        restartButton.setTextColor(getResources().getColor(R.color.grey));
        recordState = 0;
        recordButton.setImageResource(R.drawable.btn_big_sound_recording);
        recordButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Returns true for every event so the gesture is consumed and the ACTION_UP that ends
     * recording reaches this listener.
     */
    View.OnTouchListener recordTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recordState == 0) {
                    useRemoteVoice = false;
                    // Limit is 30*1000 = 30000; when it is reached, onRecordTimeout ends the
                    // recording in place of a finger lift.
                    voiceRecorder.startRecord(30*1000);
                    AudioPlayer.getInstance().showRecording(activity, recordView);
                } else {
                    
                    // Only true in edit mode before any new recording. loadData has set
                    // recordState to 1 only after the cached file exists or was downloaded.
                    if (useRemoteVoice) {
                        try {
                        // Builds the same cache path as loadData (voice dir plus
                        // CipherUtils.toFileName of the remote path), so it plays the locally
                        // stored copy. A missing file is only printed, and the UI below still
                        // switches to the playing state.
                        CallManager.getInstance().getPlayer().startPlayStream(new FileInputStream(CommonUtil.getVoiceDir() + CipherUtils.toFileName(meetInfo.voicePath)), voiceRecorder);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } 
                    }else {
                        voiceRecorder.play();
                    }
                    // Swaps the record button for the animated play button. playAnimation is kept
                    // so playHandler can stop it later.
                    recordButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.anim.mee_iss_play);
                    playAnimation = (AnimationDrawable) playButton.getDrawable();
                    playAnimation.start();
                    
                }
                
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift ends recording only in state 0; in state 1 a lift does nothing, so
                // playback keeps going.
                if (recordState == 0) {
                    voiceRecorder.stopRecord();
                    AudioPlayer.getInstance().hideRecording();
                    restartButton.setEnabled(true);
                    restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                    recordState = 1;
                    recordButton.setImageResource(R.drawable.btn_big_playback3);
                }
                break;
            }
            return true;
        }

    };
    /**
     * Created during field initialisation on the main thread, so its messages run on that thread's
     * looper. Callbacks post here instead of touching the views themselves.
     */
    Handler playHandler = new Handler() { // 停止播放动画

        public void handleMessage(Message msg) {
            // Guards the case where no playback animation was ever started.
            if (playAnimation != null) {
                playAnimation.stop();
            } 
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        };
    };
    @Override
    protected void bindListeners() {
        titleLeftLayout.setOnClickListener(this);
        treatText.setOnClickListener(this);
        aaText.setOnClickListener(this);
        openText.setOnClickListener(this);
        privateText.setOnClickListener(this);
        girlImage.setOnClickListener(this);
        allImage.setOnClickListener(this);
        boyImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        dateText.setOnClickListener(this);
        issueButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        voiceRecorder.setRecordCallback(new RecordCallback() {

            @Override
            public void onPlayComplete() {
                // Posts to the handler instead of changing views directly in the callback.
                playHandler.sendEmptyMessage(0);
            }

            @Override
            public void onPlayStart() {
                
            }

            @Override
            public void onRecordTimeout() {
                // Does the same as ACTION_UP in state 0. Because recordState becomes 1, the later
                // finger lift does not stop the recorder a second time.
                if (recordState == 0) {
                    voiceRecorder.stopRecord();
                    AudioPlayer.getInstance().hideRecording();
                    restartButton.setEnabled(true);
                    restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                    recordState = 1;
                    recordButton.setImageResource(R.drawable.btn_big_playback3);
                }
            }

            @Override
            public void onRecordFinish(int time, String path) {
                // The path is stored first. If the clip is rejected, resetRecord sets it back to
                // null.
                voicePath = path;
                // A reported time of 1 or 2 is treated as a failed recording: the clip is
                // discarded and a failure notice is shown.
                if (time == 2 || time == 1) {
                    resetRecord();
                    AudioPlayer.getInstance().showRecordFailed(activity);
                }
            }
        
      });
    }
    /**
     * With a null info the form opens empty for a new meet; with a non-null info it opens in edit
     * mode through loadData.
     */
    public static void startIssueEat(Activity activity,MeetInfo info) {
        Intent intent = new Intent(activity,IssueEatActivity.class);
        intent.putExtra("meetInfo", info);
        activity.startActivity(intent);
        ActivityUtil.applyEnterAnim(activity);
    }

    @Override
    protected void loadData() {
        // Without the extra, everything below is skipped and the field defaults stay (public,
        // treat, girls).
        meetInfo = (MeetInfo) getIntent().getSerializableExtra("meetInfo");//将开始页的信息碎片传入当前的View
        if (meetInfo != null) {
            // Set even when the meet has no voice path. In that case recordState stays 0, so the
            // first press records and clears this flag.
            useRemoteVoice = true;
            meetTime = meetInfo.meetTime;
            longitude = meetInfo.longitude;
            latitude = meetInfo.latitude;
            titleEdit.setText(meetInfo.title);  //主题内容
            locationEdit.setText(meetInfo.address); //地址
            // A meetGender other than 0, 1 or 3 matches no branch; the images are left unchanged
            // and gender keeps its current value.
            if (meetInfo.meetGender==0) { //女生
                girlImage.setImageResource(R.drawable.btn_girl_pressed);
                boyImage.setImageResource(R.drawable.btn_boy_normal);   
                allImage.setImageResource(R.drawable.btn_unlimited_normal);
                gender = 0;
            }else if(1 == meetInfo.meetGender){ //男生
                girlImage.setImageResource(R.drawable.btn_girl_normal);
                boyImage.setImageResource(R.drawable.btn_boy_pressed);
                allImage.setImageResource(R.drawable.btn_unlimited_normal);
                gender = 1;
            }else if( 3 == meetInfo.meetGender){ //不限
                girlImage.setImageResource(R.drawable.btn_girl_normal);
                boyImage.setImageResource(R.drawable.btn_boy_normal);
                allImage.setImageResource(R.drawable.btn_unlimited_pressed);
                gender = 3;
            }
            if (meetInfo.privacy == 0) {  //0是公开1是匿名
                openText.setBackgroundResource(R.drawable.btn_left_pressed);
                openText.setTextColor(getResources().getColor(R.color.white));
                privateText.setBackgroundResource(R.drawable.btn_right_normal);
                privateText.setTextColor(getResources().getColor(R.color.title_bg_new));
                privacy = 0;
            }else if(1 == meetInfo.privacy){
                openText.setBackgroundResource(R.drawable.btn_left_normal);
                openText.setTextColor(getResources().getColor(R.color.title_bg_new));
                privateText.setBackgroundResource(R.drawable.btn_right_pressed);
                privateText.setTextColor(getResources().getColor(R.color.white));
                privacy = 1;
            }
            
            if (1 == meetInfo.spendType) {
                treatText.setBackgroundResource(R.drawable.btn_left_pressed);
                treatText.setTextColor(getResources().getColor(R.color.white));
                aaText.setBackgroundResource(R.drawable.btn_right_normal);
                aaText.setTextColor(getResources().getColor(R.color.title_bg_new));
                spendType = 1;
            }else if(2 == meetInfo.spendType){
                treatText.setBackgroundResource(R.drawable.btn_left_normal);
                treatText.setTextColor(getResources().getColor(R.color.title_bg_new));
                aaText.setBackgroundResource(R.drawable.btn_right_pressed);
                aaText.setTextColor(getResources().getColor(R.color.white));
                spendType = 2;
            }
            // Filling the date text lets the non-empty check in onClick pass without opening the
            // picker again.
            dateText.setText(CommonUtil.formatTime(meetInfo.meetTime));
            explainEdit.setText(meetInfo.meetDescription);
            // The changed label marks edit mode; the tv_issue click then calls updateMeet because
            // meetInfo is non-null.
            issueButton.setText("编辑完成");
            if (!CommonUtil.isEmpty(meetInfo.voicePath)) {
                // The cached file name is derived from the remote path, so a clip downloaded once
                // is reused the next time.
                if (new File(CommonUtil.getVoiceDir() + CipherUtils.toFileName(meetInfo.voicePath))
                        .exists()) {
                    AudioPlayer.getInstance().hideRecording();
                    restartButton.setEnabled(true);
                    restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                    recordState = 1;
                    recordButton.setImageResource(R.drawable.btn_big_playback3);
                    voicePath = CommonUtil.getVoiceDir() + CipherUtils.toFileName(meetInfo.voicePath);
                } else {
                    // The progress dialog stays up until the download reports back in either
                    // callback.
                    CommonUtil.showProgress(activity);
                    FileDownloader fd = new FileDownloader();
                    // Downloads into the same cache path that the exists() check and playback use.
                    fd.download(meetInfo.voicePath, CommonUtil.getVoiceDir() + CipherUtils.toFileName(meetInfo.voicePath),
                            new FileCallback<File>() {
                                @Override
                                public void onSuccess(File data, CookieStore cookieStore) {
                                    // Puts the screen in the same state as the cached branch
                                    // above: re-record enabled, playback icon shown, recordState
                                    // 1.
                                    AudioPlayer.getInstance().hideRecording();
                                    restartButton.setEnabled(true);
                                    restartButton.setTextColor(getResources().getColor(R.color.title_bg_new));
                                    recordState = 1;
                                    recordButton.setImageResource(R.drawable.btn_big_playback3);
                                    CommonUtil.dismissProgress();
                                    voicePath = CommonUtil.getVoiceDir() + CipherUtils.toFileName(meetInfo.voicePath);
                                }
                                
                                @Override
                                public void onFailure(Throwable error, int code,
                                        String message) {
                                    super.onFailure(error, code, message);
                                    CommonUtil.dismissProgress();
                                    CommonUtil.showToast(activity, "网络有点慢哦");
                                    // Without the clip the activity closes instead of showing the
                                    // edit form.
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
     * Sends the edited meet as an update keyed by meetInfo.meetId. It is only called when meetInfo
     * is non-null, since it dereferences it. The text fields are trimmed here but not in
     * publishMeet.
     */
    public void updateMeet() {  //编辑结束之后跳转回来
        // The argument order differs from publishMeet: two nulls are passed, privacy comes after
        // the meet id, and latitude comes before longitude.
        MeetApi.getInstance().updateMeet(activity, titleEdit.getText().toString().trim(), locationEdit.getText().toString().trim(), String.valueOf(gender), null, String.valueOf(spendType), String.valueOf(meetTime), explainEdit.getText().toString().trim(), null, String.valueOf(meetInfo.meetId), String.valueOf(privacy), String.valueOf(latitude), String.valueOf(longitude), voicePath, new ResponseCallback() {
            
            @Override
            public void onSuccess(Response<? extends Result> result) {
                // A response code of 0 counts as success and closes the screen. Any other code, or
                // a null response, shows the failure toast and keeps the form open.
                if( !isFinishing()){
                    CommonUtil.dismissProgress();
                    if( result != null&&result.code==0){
                       CommonUtil.showToast(null, "编辑成功" );
                       finish();
                    }else{
                        CommonUtil.showToast(null, "编辑失败");
                    }
                }                
            }

            @Override
            public void onFailure(Throwable e, int i, String result) {
                CommonUtil.showToast(null, "编辑失败");
                CommonUtil.dismissProgress();                
            }
        });
    }
    
    /**
     * On the first back press (repeat count 0), if any of title, location, description or date
     * text is non-empty, a confirm dialog is shown and the key is consumed. Otherwise default back
     * handling runs. In edit mode the fields are filled, so the dialog always appears.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  //返回退出时弹出提示
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!"".equals(titleEdit.getText().toString().trim()) || !"".equals(locationEdit.getText().toString().trim()) || !"".equals(explainEdit.getText().toString().trim()) || !"".equals(dateText.getText().toString().trim())) {
                ViewUtils.showExitDialog(activity, new ActionCallback(){
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_restart: //重录
            resetRecord();
            break;
        case R.id.iv_issue_location:  //定位图片
            // Opens the map with the current address and coordinates. onActivityResult reads
            // position, latitude and longitude back for request code 1009.
            AppointmentMap.start(this, locationEdit.getText().toString(),latitude,longitude);
            break;
        case R.id.iv_object_girl: //女生
            girlImage.setImageResource(R.drawable.btn_girl_pressed);
            boyImage.setImageResource(R.drawable.btn_boy_normal);   
            allImage.setImageResource(R.drawable.btn_unlimited_normal);     
            gender = 0;
            break;
        case R.id.iv_object_boy:  //男生
            girlImage.setImageResource(R.drawable.btn_girl_normal);
            boyImage.setImageResource(R.drawable.btn_boy_pressed);  
            allImage.setImageResource(R.drawable.btn_unlimited_normal);
            gender = 1;
            break;
        case R.id.iv_object_all:  //不限
            girlImage.setImageResource(R.drawable.btn_girl_normal);
            boyImage.setImageResource(R.drawable.btn_boy_normal);    
            allImage.setImageResource(R.drawable.btn_unlimited_pressed);
            gender = 3;
            break;
        case R.id.tv_open:
            openText.setBackgroundResource(R.drawable.btn_left_pressed);
            openText.setTextColor(getResources().getColor(R.color.white));
            privateText.setBackgroundResource(R.drawable.btn_right_normal);
            privateText.setTextColor(getResources().getColor(R.color.title_bg_new));
            privacy = 0;
            break;
        case R.id.tv_private:
            openText.setBackgroundResource(R.drawable.btn_left_normal);
            openText.setTextColor(getResources().getColor(R.color.title_bg_new));
            privateText.setBackgroundResource(R.drawable.btn_right_pressed);
            privateText.setTextColor(getResources().getColor(R.color.white));
            privacy = 1;
            break;
        case R.id.tv_type_treat:    //请客
            treatText.setBackgroundResource(R.drawable.btn_left_pressed);
            treatText.setTextColor(getResources().getColor(R.color.white));
            aaText.setBackgroundResource(R.drawable.btn_right_normal);
            aaText.setTextColor(getResources().getColor(R.color.title_bg_new));
            spendType = 1;
            break;
        case R.id.tv_type_AA:
            treatText.setBackgroundResource(R.drawable.btn_left_normal);
            treatText.setTextColor(getResources().getColor(R.color.title_bg_new));
            aaText.setBackgroundResource(R.drawable.btn_right_pressed);
            aaText.setTextColor(getResources().getColor(R.color.white));
            spendType = 2;
            break;
        case R.id.tv_issue_date:  //时间
            ViewUtils.showDatePicker(activity, new DatePickCallback() {

                @Override
                public void onDatePicked(int year, int month, int day,int hour,long time) {
                    // Stores the time value the picker gives, which is what gets sent, not the
                    // shown text.
                    meetTime = time;   //记录约会时间
                    // Minutes are always shown as 00. For example, hour 18 gives "…日  18:00" after
                    // two spaces.
                    dateText.setText(year + "年" + month + "月" + day + "日" + "  " + hour +":"+"00");                    
                }
                @Override
                public void onCancel() {
                }
            });
            break;
        case R.id.iv_play:  //停止播放
            // Stops playback and posts to the handler at once, so the play button is hidden and
            // the animation stopped here as well.
            voiceRecorder.stopPlay();
            playHandler.sendEmptyMessage(0);
            break;
        case R.id.tv_issue: //发布点击   跳转 会面的详情页
            // Requires title, location and date text to be non-empty; the description and voice
            // clip are optional. The progress dialog shown here is dismissed in the request
            // callbacks.
            if (!"".equals(titleEdit.getText().toString().trim()) && !"".equals(locationEdit.getText().toString().trim()) && !"".equals(dateText.getText().toString().trim())) {
                CommonUtil.showProgress(activity);
                // A loaded meetInfo selects an update of that meet; otherwise a new meet is
                // published.
                if (meetInfo !=null) {
                    updateMeet();
                }else {
                    publishMeet();
                }
                
            }else  {
                CommonUtil.showToast(null, "发布不成功，请填写完整");
            }
            break;
        case R.id.ll_title_left:
        case R.id.iv_title_left:
        case R.id.tv_title_left:
            // When all four fields are empty the screen closes at once; otherwise the exit dialog
            // asks for confirmation first.
            if ( "".equals(titleEdit.getText().toString().trim()) && "".equals(locationEdit.getText().toString().trim()) && "".equals(explainEdit.getText().toString().trim()) && "".equals(dateText.getText().toString().trim())) {
                finish();
            }else {
                ViewUtils.showExitDialog(activity, new ActionCallback(){
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                
                if ( "".equals(titleEdit.getText().toString().trim()) && "".equals(locationEdit.getText().toString().trim()) && "".equals(explainEdit.getText().toString().trim()) && "".equals(dateText.getText().toString().trim())) {
                    finish();
                }
                    
            }
            break;
        default:
            break;  
        }
    }

    public void publishMeet() {  //发布音频图音字
        // Sends untrimmed text with a fixed "0" argument, and longitude comes before latitude
        // here, the opposite of updateMeet.
        MeetApi.getInstance().publishMeet(activity, titleEdit.getText().toString(), locationEdit.getText().toString(), String.valueOf(gender), String.valueOf(privacy),String.valueOf(spendType), String.valueOf(meetTime), explainEdit.getText().toString(),"0", String.valueOf(longitude),String.valueOf(latitude),  voicePath, new ResponseCallback() {

            @Override
            public void onSuccess(Response<? extends Result> result) {
                if( !isFinishing()){
                    CommonUtil.dismissProgress();
                    // Success needs code 0 and a non-null result. The result is cast to MeetInfo,
                    // the details screen is opened with it and the flag 1, and this screen closes.
                    if( result != null&&result.code==0&&result.result != null){
                       MeetInfo info = (MeetInfo)result.result;
                       if((MeetInfo)result.result != null){
                           CommonUtil.showToast(null, "发布成功" );
                           MeetDetailsActivity.start(IssueEatActivity.this, info, 1);
                           finish();
                       }else {
                        CommonUtil.showToast(null, "发布失败");                             }                                             
                    }else {
                        CommonUtil.showToast(null, "发布失败");  
                    }
                }       
            }

            @Override
            public void onFailure(Throwable e, int i, String result) {
                // A transport failure shows the toast and dismisses the progress dialog without
                // the isFinishing check used in onSuccess.
                CommonUtil.showToast(null, "发布失败");
                CommonUtil.dismissProgress();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1009, which carries the map selection, is handled.
        switch (requestCode) {
        case 1009:
            if (data != null) {
                // A null position leaves the address text as it is.
                if (data.getStringExtra("position")!=null) {
                    locationEdit.setText(data.getStringExtra("position")); //位置信息
                }
                // A returned 0 is treated as not provided and leaves the current coordinate
                // unchanged. The same rule applies to longitude below.
                if ( data.getDoubleExtra("latitude", 0) != 0) {
                    latitude = data.getDoubleExtra("latitude", 0);
                }
                if (data.getDoubleExtra("longitude", 0) !=0) {
                    longitude = data.getDoubleExtra("longitude", 0);
                }
            }
            break;

        default:
            break;
        }
        // Called for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.issue_eat_activity;
    }
    @Override
    protected String getCenterTitle() {
        return getString(R.string.issue_eat_title);
    }
    
}
