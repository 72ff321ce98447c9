/*
 * Runs a single voice-call screen. It either dials the peer passed in the intent or shows an
 * incoming call from that peer, and it saves the result of the call as a chat message in the local
 * database. loadData reads the peer and the mode, registers this screen as a call listener, dials
 * when needed, listens for elapsed-time broadcasts and loops a ringtone. updateCallViews then
 * shows the layouts that match callType. Speaker, mute, connecting and duration live in the shared
 * CallManager singleton, so the toggles here read and write that state. SDK callbacks move the
 * screen to mode 2 on connect, or close it and record a message when the call ends, is refused or
 * fails.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorCallListener;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.utils.TimeUtil;

import java.io.IOException;

import unnamed.CallManager;
import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.UserPrefs;

/**
 * Implements the call listener itself, so loadData adds this same object to the call API and
 * onDestroy removes it.
 */
public class VoiceActivity extends BActivity implements TaldelorCallListener {
    private ImageView avatarView, handsFreeIcon, muteIcon, dialingHangUpIcon, hangUpIcon, receiveIcon;
    private TextView nameText, hintText;
    TextView timeText;
    private View dialingLayout, receiveLayout;
    private ChatUser chatUser;
    private View leftTitleView;
    private TaldelorUser taldelorUser;
    private View registerLayout;
    private TextView centerTitleText2;
    private String session;
    /**
     * -1 when the intent has no "type" extra, 0 when dialing out, 1 when ringing in, and 2 once
     * connected or whenever CallManager already reports connecting; finish, updateCallViews and
     * the ringtone loop all branch on it.
     */
    int callType;
    /**
     * Ringtone for modes 0 and 1; it stays null in mode 2 and is set back to null by finish.
     */
    MediaPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.voice_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarView = (ImageView) findViewById(R.id.civ_avator);
        handsFreeIcon = (ImageView) findViewById(R.id.iv_hf);
        muteIcon = (ImageView) findViewById(R.id.iv_mute);
        dialingHangUpIcon = (ImageView) findViewById(R.id.iv_dialing_hang_up);
        hangUpIcon = (ImageView) findViewById(R.id.iv_hang_up);
        receiveIcon = (ImageView) findViewById(R.id.iv_receive);
        nameText = (TextView) findViewById(R.id.tv_name);
        hintText = (TextView) findViewById(R.id.tv_hint_loding);
        timeText = (TextView) findViewById(R.id.tv_time);
        dialingLayout = findViewById(R.id.rl_dialing);
        receiveLayout = findViewById(R.id.ll_receive);
        leftTitleView = findViewById(R.id.ll_title_left);
        centerTitleText2 = (TextView) findViewById(R.id.tv_title_center);
        // The back arrow only calls finish, and finish itself ends a call that has not yet
        // connected.
        leftTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerLayout = findViewById(R.id.ll_registerp_layout);
    }

    @Override
    public void finish() {
        super.finish();
        if (player != null) {
            player.stop();
            player = null;
        }
        callActive = false;
        if (callType == 1 || callType == 0) {
            //未接通之前要endcall
            if (null != taldelorUser) {
                CallManager.getInstance().getCallApi().endCall(taldelorUser);
                CallManager.getInstance().release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallManager.getInstance().getCallApi().removeCallListener(this);
        // loadData registers the receiver only once a peer is dialed or ringing; a screen closed
        // before that has none to give back.
        try {
            unregisterReceiver(timeReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hf:
                if (CallManager.getInstance().handsFree) {
                    CallManager.getInstance().handsFree = false;
                    handsFreeIcon.setImageResource(R.drawable.icon_hf_n);
                } else {
                    CallManager.getInstance().handsFree = true;
                    handsFreeIcon.setImageResource(R.drawable.icon_hf_p);
                }
                Taldelor.getInstance().setSpeakerphoneOn(CallManager.getInstance().handsFree);
                break;
            case R.id.iv_mute:
                if (CallManager.getInstance().muted) {
                    CallManager.getInstance().muted = false;
                    muteIcon.setImageResource(R.drawable.icon_mute_n);
                } else {
                    CallManager.getInstance().muted = true;
                    muteIcon.setImageResource(R.drawable.icon_mute_p);
                }
                //true to enable local audio, false to disable.
                CallManager.getInstance().getCallApi().setLocalAudioEnabled(!CallManager.getInstance().muted);
                break;
            case R.id.iv_dialing_hang_up:
                //打电话被挂断
                if (CallManager.getInstance().duration == 0) {
                    recordOutgoingCall("[电话绿] 已取消");
                } else {
                    recordOutgoingCall("[电话绿] 通话时长 " + CallManager.getInstance().formatDuration(CallManager.getInstance().duration * 1000));
                }
                // The call is ended and CallManager released before finish; the call is no longer
                // mode 0 or 1 only if it connected, and then finish would not end it.
                CallManager.getInstance().getCallApi().endCall(taldelorUser);
                CallManager.getInstance().release();
                finish();
                break;
            case R.id.iv_receive:
                // Only accepts; the switch to the in-call layout comes from onConnected once the
                // SDK reports the connection.
                CallManager.getInstance().getCallApi().acceptCall(taldelorUser);
                break;
            case R.id.iv_hang_up:
                //用户挂断电话
                CallManager.getInstance().release();
                CallManager.getInstance().getCallApi().endCall(taldelorUser);
                // Stored as an incoming message with read status 0, so the declined call shows as
                // unread in the chat.
                recordIncomingCall("[电话红] 未接听");
                finish();
                break;
        }
        super.onClick(v);
    }

    /**
     * With no peer or with callType -1 this closes the screen instead. Mode 0 shows the dialing
     * controls, mode 1 only the answer and decline row, and mode 2 stops the ringtone and reveals
     * the timer; any other value leaves the layouts as they are. Speaker and mute are then
     * reapplied from CallManager to both the icons and the SDK, so a screen opened during a call
     * matches the live state.
     */
    public void updateCallViews() {
        if (callType != -1 && chatUser != null) {
            imageLoader.displayImage(chatUser.avatar, avatarView, CommonUtil.getDrawable(R.drawable.default_header_1));
            nameText.setText(chatUser.userName);
            switch (callType) {
                case 0:
                    dialingLayout.setVisibility(View.VISIBLE);
                    receiveLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    registerLayout.setVisibility(View.GONE);
                    dialingLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    break;
                case 2:
                    if (player != null)
                        player.stop();
                    registerLayout.setVisibility(View.VISIBLE);
                    dialingLayout.setVisibility(View.VISIBLE);
                    receiveLayout.setVisibility(View.GONE);
                    timeText.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    break;
            }
            if (CallManager.getInstance().handsFree) {
                handsFreeIcon.setImageResource(R.drawable.icon_hf_p);
            } else {
                handsFreeIcon.setImageResource(R.drawable.icon_hf_n);
            }
            Taldelor.getInstance().setSpeakerphoneOn(CallManager.getInstance().handsFree);
            if (CallManager.getInstance().muted) {
                muteIcon.setImageResource(R.drawable.icon_mute_p);
            } else {
                muteIcon.setImageResource(R.drawable.icon_mute_n);
            }
            CallManager.getInstance().getCallApi().setLocalAudioEnabled(!CallManager.getInstance().muted);
        } else {
            finish();
        }
    }

    /**
     * Both "update_time" and "start_voice" are in the filter, but only "update_time" is acted on;
     * an empty time string keeps the previous text.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_time".equals(intent.getAction())) {
                String time = intent.getStringExtra("time");
                if (!CommonUtil.isEmpty(time)) {
                    timeText.setText(time);
                }
            }
        }
    };

    @Override
    protected void bindListeners() {
        super.bindListeners();
        muteIcon.setOnClickListener(this);
        dialingHangUpIcon.setOnClickListener(this);
        hangUpIcon.setOnClickListener(this);
        receiveIcon.setOnClickListener(this);
        handsFreeIcon.setOnClickListener(this);
    }

    /**
     * True from the start of loadData until finish; onCallEvent records a message only while it
     * holds.
     */
    private boolean callActive = false;

    @Override
    protected void loadData() {
        super.loadData();
        callActive = true;
        chatUser = (ChatUser) getIntent().getSerializableExtra("chatUser");
        // With no peer there is nothing to call or record, so the screen closes, shows a toast and
        // releases CallManager before any listener or receiver is registered.
        if (chatUser == null) {
            finish();
            CommonUtil.showToast(null, "通话失败，请重试");
            CallManager.getInstance().release();
            return;
        }
        //0表示打电话 1表示接电话
        callType = getIntent().getIntExtra("type", -1);
        // A connect already in progress overrides the intent's mode, so reopening the screen
        // neither redials nor rings again.
        if (CallManager.getInstance().connecting) {
            callType = 2;
        }
        CallManager.getInstance().getCallApi().addCallListener(this);
        // A RuntimeException from building the SDK user or from dialing closes the screen and
        // releases the call state.
        try {
            taldelorUser = new TaldelorUser(String.valueOf(chatUser.userId));
            if (callType == 0) {
                //call
                if (!CallManager.getInstance().connecting)
                    CallManager.getInstance().getCallApi().callUser(taldelorUser, false/*not provide video*/);
            }
        } catch (RuntimeException e) {
            finish();
            CallManager.getInstance().release();
            return;
        }
        // The record methods depend on this session key, so it must be set before any call outcome
        // is written.
        session = ChatUtil.getSession(activity, chatUser.userId);
        updateCallViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_time");
        filter.addAction("start_voice");
        // Registered only past the early returns above, which is why onDestroy has to tolerate
        // unregistering a receiver that was never registered.
        registerReceiver(timeReceiver, filter);
        switch (callType) {
            case 0:
                player = new MediaPlayer();
                // MediaPlayer.create returns null when it fails, so the steps below check player
                // before using it.
                player = MediaPlayer.create(activity, R.raw.music_voice_send);
                break;
            case 1:
                player = new MediaPlayer();
                player = MediaPlayer.create(activity, R.raw.music_voice_loading);
                break;
            case 2:
                break;
        }
        Taldelor.getInstance().setSpeakerphoneOn(true); //default is handsfree mode
        try {
            if (player != null)
                player.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (player != null) {
            // Restarting on completion loops the tone until the mode becomes 2, when
            // updateCallViews stops it.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != null && callType != 2) {
                        player.start();
                    }

                }
            });
            player.start();
        }
    }

    /**
     * Writes the call result as a message from the local user to the peer, already marked read
     * (1), then marks the session read.
     */
    public void recordOutgoingCall(String text) {
        ChatMsg msg = new ChatMsg();
        msg.createTime = System.currentTimeMillis();
        msg.session = session;
        msg.messageId = ChatUtil.generateMessageId();
        msg.createTime = TimeUtil.getCurrentTime();
        msg.senderUserId = UserPrefs.getInstance(activity).getUserId();
        msg.targetUserId = chatUser.userId;
        msg.currentUserId = UserPrefs.getInstance(activity).getUserId();
        msg.readStatus = 1;
        msg.sendStatus = 3;
        msg.text = text;
        msg.msgType = 1;
        DBAdapter.instance(activity).insertChatMsg(activity, msg);
        DBAdapter.instance(activity).updateMsgRead(activity, session);
    }

    /**
     * Same record as the outgoing case, but with the peer as sender and read status 0, so it
     * counts as unread.
     */
    public void recordIncomingCall(String text) {
        ChatMsg msg = new ChatMsg();
        msg.createTime = System.currentTimeMillis();
        msg.session = session;
        msg.messageId = ChatUtil.generateMessageId();
        msg.createTime = TimeUtil.getCurrentTime();
        msg.senderUserId = chatUser.userId;
        msg.targetUserId = UserPrefs.getInstance(activity).getUserId();
        msg.currentUserId = UserPrefs.getInstance(activity).getUserId();
        msg.readStatus = 0;
        msg.sendStatus = 3;
        msg.text = text;
        msg.msgType = 1;
        DBAdapter.instance(activity).insertChatMsg(activity, msg);
        DBAdapter.instance(activity).updateMsgRead(activity, session);
    }


    @Override
    public void onCallEvent(TaldelorUser taldelorUser, CallEvent callEvent) {
        String msg = null;
        CallManager.getInstance().connecting = false;
        switch (callEvent) {
            case CALL_ENDED:
                if (callType == 1) {
                    msg = "[电话绿] 对方已挂断";
                } else {
                    msg = "[电话绿] 对方已取消";
                }
                break;
            case USER_IGNORED:
                msg = "[电话红] 未接听";
                break;
            case USER_BUSY:
                msg = "[电话红] 对方正忙";
                break;
            case USER_OFFLINE:
                msg = "[电话红] 对方不在线";
                break;
            case USER_NOT_RESPOND:
                msg = "[电话红] 对方无应答";
                break;
        }
        if (msg != null && callActive) {
            finish();
            finishCall(msg);
        }

    }

    private void finishCall(String msg) {
        // When no time was talked, a label equal to either of the two listed is stored as outgoing
        // and any other as incoming. Otherwise the talk time is stored as outgoing: for duration
        // 90 the call passes 90000 to formatDuration. CallManager is released in every case.
        if (CallManager.getInstance().duration == 0) {
            if ("[电话绿] 对方已拒绝".equals(msg) || "[电话绿] 对方已取消".equals(msg)) {
                recordOutgoingCall(msg);
            } else {
                recordIncomingCall(msg);
            }
        } else {
            recordOutgoingCall("[电话绿] 通话时长 " + CallManager.getInstance().formatDuration(CallManager.getInstance().duration * 1000));
        }
        CallManager.getInstance().release();
    }

    @Override
    public void onReceiveCall(TaldelorUser taldelorUser, boolean b) {

    }

    @Override
    public void onError(String s) {
        finish();
        finishCall("[电话红] 对方已挂断");
        if (callActive) {
            CallManager.getInstance().getCallApi().endCall(taldelorUser);
            CallManager.getInstance().release();
        }
    }

    @Override
    public void onConnected(TaldelorUser taldelorUser) {
        CallManager.getInstance().setChatUser(chatUser);
        callType = 2;
        updateCallViews();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service or
     * receiver, open this screen.
     */
    public static void start(Context context, ChatUser chatUser, int callType) {
        Intent intent = new Intent(context, VoiceActivity.class);
        intent.putExtra("chatUser", chatUser);
        //0表示打电话 1表示接电话
        intent.putExtra("type", callType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveLocalVideo() {

    }

    @Override
    public void onReceiveRemoteVideo() {

    }
}
