/*
 * Runs one conversation screen: stored messages for a session are loaded from DBAdapter into an
 * in-memory list shown by ChatMsgAdapter, and new text, image and voice messages go out through
 * the SDK API held by CallManager and are stored locally. Control enters through onCreate
 * (initView, then initData), onNewIntent (initData again with new extras) and onResume (reload
 * list, voice bar, title and ad). A single Handler carries view changes: keyboard resize events
 * (what 1), incoming message ids (1100) and delayed panel openings (1101 emoji, 1102 more). A
 * BroadcastReceiver feeds it new messages, group end events and voice call state, and onStopTalkTo
 * turns a finished recording into a voice send. The messageType field, set by a tap or callback
 * before sendMessage, decides which kind of message is built.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.AdThread;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;
import com.prilavia.meet.view.ChatGuideView;
import com.prilavia.meet.view.CteView;
import com.prilavia.meet.view.ResizeLayout;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.taldelor.api.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.CallManager;
import unnamed.ChatMsgAdapter;
import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.CteSelectListener;
import unnamed.EmojiParser;
import unnamed.OnResizeListener;
import unnamed.RecordingIndicator;
import unnamed.ResponseCallback;
import unnamed.ChatBroadcast;
import unnamed.UserPrefs;

/**
 * Chat screen for one friend (chat_type 0) or one group (chat_type 1). It sends text, voice and
 * image messages through the Taldelor SDK and stores each one through DBAdapter.
 */
public class ChatActivity extends BaseActivity implements TaldelorChatListener, CteSelectListener {
    // 对方用户信息
    private ChatUser targetUser;
    // 本人用户信息
    private ChatUser selfUser;
    /**
     * 好友为对方id；群聊为群id
     */
    long targetId;
    //会话ID
    String session;
    /**
     * 聊天方式（0：好友 1：群）
     */
    int chatType;
    /**
     * Shared list behind chatAdapter; rebuilt from the database in initData and onResume and
     * appended to by sendMessage and handler case 1100, so each change must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<ChatMsg> messages = new ArrayList<>();
    ListView listView;
    ChatMsgAdapter chatAdapter = null;

    EditText inputEdit;
    Button sendButton;
    Button cteButton;
    Button btnMore;

    CteView cteView;
    /**
     * True only while the emoji panel is visible: set in handler case 1101, cleared by hideCte,
     * and it picks the branch taken by the btn_cte click.
     */
    boolean cteShown;

    //消息发送类型, 1：文本 2：语音 4：图片
    private int messageType;

    /**
     * Recipient for every SDK send and for voice recording; initData builds it from targetId as a
     * TaldelorGroup when customType is 4, otherwise as a TaldelorUser.
     */
    private TaldelorTargetable target;
    /**
     * Last recording handed over by onStopTalkTo; sendMessage reads it only when messageType is 2.
     */
    private TaldelorVoiceMessage voiceMessage;//语音消息
    //照片发送路径
    private String imagePath;
    /**
     * Sender attached to outgoing SDK messages; created from the API username on the first
     * initData run and reused on later runs.
     */
    private TaldelorUser selfTaldelorUser;

    private TextView voiceText;
    private ImageView voiceIcon;
    private ImageView keyboardIcon;
    private View inputLayout;

    View moreLayout;
    /**
     * True only while the more panel is visible; set in handler case 1102 and cleared by hideMore.
     */
    boolean moreShown = false;

    /**
     * Set in initData after the selfUser check; hideKeyboard uses it, so it stays null if initData
     * left early.
     */
    private InputMethodManager inputManager;

    View voiceLayout;
    TextView voiceTimeText;

    /**
     * Views are wired before data is loaded because initData fills listView and inputEdit; the
     * chat listener is added after initData, so onStopTalkTo only arrives once target has been
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        mContext = this;

        initView();
        initData();

        CallManager.getInstance().getApi().addChatListener(this);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lvChat);
        // The tvNull view is shown in place of the list while the adapter has no messages.
        listView.setEmptyView(findViewById(R.id.tvNull));

        popText = (TextView) findViewById(R.id.tv_chat_pao_text);
        popMoreLink = (TextView) findViewById(R.id.tv_chat_pao_kankan);
        // The paint of the ad link is changed directly to underline the text and smooth its edges.
        TextPaint tp = popMoreLink.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tp.setAntiAlias(true);//抗锯齿
        popMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad's url with its text, using the adThread that loadAd stored.
                WebViewActivity.invoke(ChatActivity.this, adThread.url, adThread.text);
            }
        });
        popLayout = findViewById(R.id.ll_pao);
        voiceLayout = findViewById(R.id.ll_voice_ss);
        voiceTimeText = (TextView) findViewById(R.id.tv_voice_ss);
        voiceLayout.setOnClickListener(this);
        // Touching the message list closes both panels and the keyboard; returning false lets the
        // ListView still scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideMore();
                    hideCte();
                    hideKeyboard();
                }
                return false;
            }
        });
        resizeLayout = (ResizeLayout) findViewById(R.id.rl_chat);
        resizeLayout.setOnResizeListener(new OnResizeListener() {

            @Override
            public void onResize(int width, int height, int oldWidth, int oldHeight) {
                // 高度变小说明软键盘弹出
                int state = height < oldHeight ? 2 : 1;
                // The resize callback posts to handler instead of changing views here; arg1 is 2
                // when the layout got shorter (keyboard up) and 1 when it grew or kept its height,
                // e.g. 1200 to 700 gives 2 and 700 to 1200 gives 1.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = state;
                handler.sendMessage(msg);
            }
        });
        moreLayout = findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(this);

        // sendButton and btnMore share one slot: the text watcher in initData shows exactly one of
        // them depending on whether the input is empty.
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.etMsg);
        // Tapping the input closes the emoji and more panels so the keyboard takes their place.
        inputEdit.setOnClickListener(this);

        cteButton = (Button) findViewById(R.id.btn_cte);
        cteButton.setOnClickListener(this);

        cteView = (CteView) findViewById(R.id.cte_view);
        // CteView reports picks and deletions back through onCteSelected and onCteDelete.
        cteView.setListener(this);

        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        keyboardIcon = (ImageView) findViewById(R.id.iv_keybord);
        voiceText = (TextView) findViewById(R.id.tv_voice);

        inputLayout = findViewById(R.id.ll_input);

        voiceIcon.setOnClickListener(this);
        keyboardIcon.setOnClickListener(this);

        // Holding the voice label records: ACTION_DOWN starts and UP or CANCEL stops, and
        // returning true keeps the touch stream so the UP arrives here. A short hold ends in
        // onStopTalkTo with l under 1000 and shows the too-short notice.
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopVoice();
                        break;
                }
                return true;
            }
        });

        guideView = (ChatGuideView) findViewById(R.id.chat_guide);

        // Actions handled by receiver: new messages for this session, a group disbanded or left,
        // and the voice call bar's time, start and stop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prilavia.meet.update_msg_chat");
        filter.addAction("com.prilavia.meet.group_disband");
        filter.addAction("com.prilavia.meet.group_quit");
        filter.addAction("com.prilavia.meet.update_msg_chat");
        filter.addAction("com.prilavia.meet.update_msg_chat");
        filter.addAction("update_time");
        filter.addAction("start_voice");
        filter.addAction("stop_voice");
        // Registered here once per instance and unregistered in finish and again in onDestroy; the
        // try blocks there catch the exception thrown when the receiver is already gone.
        this.registerReceiver(receiver, filter);

        // Missing extras default to id 0 and chat type 0 (friend).
        targetId = getIntent().getLongExtra("target_id", 0);
        chatType = getIntent().getIntExtra("chat_type", 0);
    }

    private ChatGuideView guideView;
    private ResizeLayout resizeLayout;

    /**
     * Rebuilds the screen for targetId and chatType; called from onCreate and again from
     * onNewIntent, so it clears messages first instead of appending to the previous conversation.
     */
    @Override
    protected void initData() {
        messages.clear();
        Analytics.log("log", "mTargetId:" + targetId + " mChatType:" + chatType);
        selfUser = ChatUtil.getChatUser(mContext, UserPrefs.getInstance(mContext).getUserId());
        // Without a stored record for the logged-in user the screen opens LandingActivity and
        // closes; nothing below runs, so session, target and inputManager stay unset.
        if (selfUser == null) {
            LandingActivity.start(mContext);
            finish();
        } else {
            // Groups resolve the session from the group id and look the record up by session, then
            // sync group data; friends look the user up by id and then derive the session.
            if (chatType == 1) {
                session = ChatUtil.getGroupSession(mContext, targetId);
                targetUser = DBAdapter.instance(mContext).getChatUser(mContext, session);
                ChatUtil.syncGroup(mContext, targetId, null);
                setRightTitle(R.drawable.icon_group);//设置群图标
            } else {
                targetUser = ChatUtil.getChatUser(mContext, targetId);
                session = ChatUtil.getUserSession(mContext, targetId);
                setRightTitle(R.drawable.chat_user_icon);
            }
            // If no stored user or group exists, one is built from the intent. customType 4 marks
            // a group here and decides both the TaldelorGroup target and whether the phone entry is
            // shown.
            if (targetUser == null) {
                targetUser = new ChatUser();
                targetUser.userId = targetId;
                targetUser.userName = getIntent().getStringExtra("user_name");
                targetUser.customType = chatType == 1 ? 4 : 0;
            }
            if (targetUser.customType == 4) {
                target = new TaldelorGroup(targetId + "");
            } else {
                target = new TaldelorUser(targetId + "");
                setRight2Title(R.drawable.icon_title_phone);
                findViewById(R.id.ll_chat_phone).setVisibility(View.VISIBLE);
            }
            // Built only on the first run; later initData calls keep the same sender.
            if (selfTaldelorUser == null) {
                selfTaldelorUser = new TaldelorUser(CallManager.getInstance().getApi().getUsername());
            }
            // The title shows the mark name with the user name in brackets when a mark exists,
            // e.g. mark M and name N give M(N); otherwise just the user name.
            setTitle(findViewById(R.id.card_record_layout),
                    true, true, true, true,
                    targetUser.mark == null ? targetUser.userName : (targetUser.mark.markName + String.format("(%s)", targetUser.userName)),
                    getString(R.string.tab_chat), null);
            // The session's rows are marked read and their status updated before loading, so the
            // list is built from the updated rows.
            DBAdapter.instance(mContext).updateMsgRead(mContext, session);
            DBAdapter.instance(mContext).updateMsgStatus(mContext, session);
            messages.addAll(DBAdapter.instance(mContext).getChatMsgList(mContext, session));
            // The adapter gets its own fresh lookup of the logged-in user together with targetUser
            // and the shared messages list.
            chatAdapter = new ChatMsgAdapter(mContext, ChatUtil.getChatUser(mContext, UserPrefs.getInstance(mContext).getUserId()), targetUser, messages);
            listView.setAdapter(chatAdapter);
            // Scrolls to the newest message when there is any history.
            if (messages.size() > 0) {
                refreshMessages();
            }

            // Restores the draft that onPause saved for this session, parsed into emoji spans,
            // with the cursor at its end. On the first run the watcher below is not attached yet,
            // so the button swap is done here explicitly.
            SpannableString content = EmojiParser.parse(UserPrefs.getInstance(mContext).getDraft(session), mContext);// 获取草稿
            inputEdit.setText(content);
            inputEdit.setSelection(content.length());
            if (inputEdit.length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
            }
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Each initData run adds another watcher; all of them apply the same rule, so several
            // attached ones agree.
            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        sendButton.setVisibility(View.VISIBLE);
                        btnMore.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        btnMore.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Focus is requested 100 ms later through a posted runnable rather than at once.
            focusInputDelayed();

            // The guide view is used only in friend chats, keyed by session and target id; group
            // chats hide it.
            if (chatType == 1) {
                guideView.setVisibility(View.GONE);
            } else {
                guideView.setTarget(session, targetId);
                guideView.loadGuide();
            }
        }
    }

    /**
     * An intent for another target reuses this activity: its extras replace targetId and chatType
     * and initData rebuilds the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Analytics.log("log", "onNewIntent");
        if (intent != null) {
            targetId = intent.getLongExtra("target_id", 0);
            chatType = intent.getIntExtra("chat_type", 0);
            initData();
        }
    }

    public boolean isBroadcast() {
        return false;
    }

    /**
     * Stops any playing stream, shows the indicator, then asks the SDK to record to target for at
     * most 60000 ms. If the SDK refuses, stopVoice runs on a later handler pass to reset the
     * indicator and label.
     */
    final void startVoice() {
        voiceText.setText(R.string.up_to_send);
        CallManager.getInstance().getApi().stopPlayStream();
        showVoiceRecording();
        boolean actionResult = CallManager.getInstance().getApi().startTalkTo(target, WhineMode.DEFAULT, false, 60000);
        if (!actionResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopVoice();
                }
            });
        }
    }

    /**
     * Resets the indicator and label and ends the SDK recording; the finished clip arrives later
     * through onStopTalkTo.
     */
    final void stopVoice() {
        RecordingIndicator.getInstance().dismiss();
        voiceText.setText(R.string.press_voice);
        CallManager.getInstance().getApi().stopTalk();
    }

    private void showVoiceRecording() {
        RecordingIndicator.getInstance().prepare(mContext);
        RecordingIndicator.getInstance().show(mContext, findViewById(R.id.rl_chat));
    }

    /**
     * Focuses the input, opens the soft keyboard and scrolls to the newest message.
     */
    private void showInputMode() {
        inputEdit.requestFocus();
        CommonUtil.showSoftInput(inputEdit);
        refreshMessages();
    }

    private void focusInputDelayed() {
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
            }
        }, 100);
    }

    /**
     * Dispatches every click registered in initView, plus the title bar buttons, by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_left://返回按钮
                finish();
                break;
            case R.id.iv_title_right2://拨打电话
                // Only one call at a time: when CallManager already holds a callUser, a toast
                // names that user instead of starting VoiceActivity in mode 0.
                if (CallManager.getInstance().callUser != null) {
                    CommonUtil.showToast(null, "正在和" + CallManager.getInstance().callUser.userName + "通话中，请结束当前语音");
                } else {
                    VoiceActivity.start(mContext, targetUser, 0);
                }
                break;
            case R.id.iv_title_right://用户信息
                // Chat type 0 opens the friend's profile; any other type opens the group page.
                if (chatType == 0) {
                    UserProfileActivity.start(this, targetId + "");
                } else {
                    ChatGroupActivity.start(this, targetId);
                }
                break;
            case R.id.iv_voice:
                switchToVoice();
                break;
            case R.id.ll_voice_ss:
                // With no call user the voice bar leaves the channel and hides itself; otherwise
                // it returns to the ongoing call with VoiceActivity mode 2.
                if (CallManager.getInstance().callUser == null) {
                    CallManager.getInstance().leaveVoiceChannel();
                    voiceLayout.setVisibility(View.GONE);
                } else {
                    VoiceActivity.start(mContext, CallManager.getInstance().callUser, 2);
                }
                break;
            case R.id.iv_keybord:
                switchToKeyboard();
                break;
            case R.id.etMsg:
                hideMore();
                hideCte();
                break;
            case R.id.btn_cte:
                // Opening hides the keyboard and shows the emoji panel 100 ms later through
                // handler message 1101; closing goes back to keyboard input. The more panel is
                // closed in both cases.
                if (!cteShown) {
                    hideKeyboard();
                    showCteDelayed();
                } else {
                    hideCte();
                    showInputMode();
                }
                hideMore();
                break;
            case R.id.btnSend:
                // Whitespace-only input is refused with a toast; otherwise messageType is set to 1
                // first, because sendMessage reads it to choose the text branch.
                if (inputEdit.getText().toString().trim().length() > 0) {
                    messageType = 1;
                    sendMessage();
                } else {
                    Toast.makeText(mContext, R.string.send_msg_empty_msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_more:
                // Same toggle as the emoji button, but the more panel opens after 800 ms through
                // handler message 1102, and the emoji panel is closed afterwards.
                if (!moreShown) {
                    hideKeyboard();
                    showMoreDelayed();
                } else {
                    hideMore();
                    showInputMode();
                }
                hideCte();
                break;
        }
    }

    /**
     * Swaps the text input for the hold-to-talk label and closes the keyboard and both panels.
     */
    private void switchToVoice() {
        keyboardIcon.setVisibility(View.VISIBLE);
        voiceIcon.setVisibility(View.GONE);

        voiceText.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        hideKeyboard();
        hideCte();
        hideMore();
    }

    /**
     * Swaps back to the text input and reopens the keyboard.
     */
    private void switchToKeyboard() {
        keyboardIcon.setVisibility(View.GONE);
        voiceIcon.setVisibility(View.VISIBLE);

        voiceText.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        showInputMode();
    }

    public void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Resets the panel, its flag and the button image together, undoing handler case 1101.
     */
    public void hideCte() {
        cteView.setVisibility(View.GONE);
        cteShown = false;
        cteButton.setBackgroundResource(R.drawable.button_cte_n);
    }

    /**
     * Showing is deferred through handler message 1101 by 100 ms.
     */
    public void showCteDelayed() {
        handler.sendEmptyMessageDelayed(1101, 100);
    }

    final void hideMore() {
        moreLayout.setVisibility(View.GONE);
        moreShown = false;
    }

    /**
     * Showing is deferred through handler message 1102 by 800 ms.
     */
    private void showMoreDelayed() {
        handler.sendEmptyMessageDelayed(1102, 800);
    }

    /**
     * Reloads the list from the database each time the screen returns, so rows stored while it was
     * paused appear; refreshMessages runs when the reloaded list is non-empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        messages.clear();
        messages.addAll(DBAdapter.instance(mContext).getChatMsgList(mContext, session));
        CallManager.getInstance();
        // The voice bar stays visible while the static channel flag is set or a call user exists;
        // it hides only when both are absent.
        if (!CallManager.inVoiceChannel && CallManager.getInstance().callUser == null) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
        }

        // Records this session as the open one while in the foreground; onPause and finish set it
        // back to null.
        UserPrefs.getInstance(this).setChatSession(session);

        // The record is re-read on every resume, so the title follows what is stored; the title is
        // left as it was when no record exists.
        currentUser = DBAdapter.instance(mContext).getChatUser(mContext, session);
        if (currentUser != null) {
            setTitle(findViewById(R.id.card_record_layout),
                    true, true, true, true,
                    currentUser.mark == null ? currentUser.userName : (currentUser.mark.markName + String.format("(%s)", currentUser.userName)),
                    getString(R.string.tab_chat), null);
        }
        if (messages.size() > 0) {
            refreshMessages();
        }
        // The ad is requested again on every resume.
        loadAd();
    }

    private ChatUser currentUser;

    /**
     * Requests an ad for the target's gender. On success, if the screen is still open and code is
     * 0, the ad is stored, its text set on the bubble and the bubble shown when isHidden is 0;
     * failures change nothing.
     */
    public void loadAd() {
        ApiClient.getInstance().getChatAd(mContext, targetUser.gender + "", new ResponseCallback() {
            @Override
            public void onSuccess(Response<? extends Result> response) {
                if (response != null && !ChatActivity.this.isFinishing() && response.code == 0) {
                    adThread = (AdThread) response.result;
                    popText.setText(adThread.text);
                    if (adThread.isHidden == 0) {
                        popLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {

            }
        });
    }

    TextView popText;
    private TextView popMoreLink;
    View popLayout;
    AdThread adThread;

    /**
     * Leaving the screen clears the open session, saves the trimmed input as this session's draft
     * and stops playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserPrefs.getInstance(this).setChatSession(null);
        UserPrefs.getInstance(mContext).saveDraft(session, inputEdit.getText().toString().trim()); // 保存草稿
        CallManager.getInstance().getApi().stopPlayStream();
    }

    /**
     * Clears the open session, detaches the SDK listener and unregisters the receiver; an
     * unregister failure is printed rather than thrown.
     */
    @Override
    public void finish() {
        super.finish();
        UserPrefs.getInstance(this).setChatSession(null);
        CallManager.getInstance().getApi().removeChatListener(this);
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats listener removal and unregistering for exits that do not pass through finish; the
     * empty catch covers a receiver already unregistered.
     */
    @Override
    protected void onDestroy() {
        CallManager.getInstance().getApi().removeChatListener(this);
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Builds a ChatMsg for the current session, hands the matching SDK message to the API,
        // then stores, shows and broadcasts it. messageType must be set first: 1 takes text from
        // inputEdit, 4 the file at imagePath, 2 the held voiceMessage. Without a network only a
        // toast is shown and the send goes on.
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.net_disable, Toast.LENGTH_SHORT).show();
        }
        MobclickAgent.onEvent(mContext, "Chat_Detail_Send");
        Analytics.log("log", "sendMsg");
        ChatMsg message = new ChatMsg();
        message.createTime = System.currentTimeMillis();
        message.session = session;
        // A fresh id links the stored row and the SDK text or image message; the voice branch
        // replaces it with the recording's own id.
        message.messageId = ChatUtil.newMessageId();
        message.createTime = TimeUtil.getCurrentTime();
        message.senderUserId = selfUser.userId;
        message.targetUserId = targetId;
        message.currentUserId = selfUser.userId;
        // Own messages are stored already read, with sendStatus 2; sender and current user are
        // both the logged-in id.
        message.readStatus = 1;
        message.sendStatus = 2;
        if (messageType == 1) {
            message.text = inputEdit.getText().toString().trim();
            message.msgType = 1;
            TaldelorTextMessage textMessage =
                    new TaldelorTextMessage(message.messageId, TimeUtil.getCurrentTime(), target, selfTaldelorUser);
            textMessage.setText(message.text);
            CallManager.getInstance().getApi().sendMessageToTarget(textMessage);
        } else {
            if (messageType == 4) {
                message.msgType = 4;
                // The row keeps both a file URL and the raw path; the file is decoded, re-encoded
                // as JPEG at quality 100 into bytes for the SDK, and the bitmap recycled after
                // sending.
                message.localUrl = CommonUtil.toFileUrl(imagePath);
                message.imagePath = imagePath;
                TaldelorImageMessage imageMessage =
                        new TaldelorImageMessage(message.messageId, TimeUtil.getCurrentTime(), target, selfTaldelorUser);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                imageMessage.setImageData(os.toByteArray());
                CallManager.getInstance().getApi().sendMessageToTarget(imageMessage);
                bitmap.recycle();
            } else if (messageType == 2) {
                // The recording's duration and id go into the row, and after sending, its audio
                // bytes are written to a new local file whose path becomes localUrl.
                if (voiceMessage != null) {
                    message.msgType = 2;
                    message.duration = voiceMessage.getDuration();
                    voiceMessage.setSender(selfTaldelorUser);
                    message.messageId = voiceMessage.getMessageID();
                    CallManager.getInstance().getApi().sendMessageToTarget(voiceMessage);
                    //把本地音频文件缓存
                    message.localUrl = CommonUtil.newFilePath();
                    CommonUtil.saveFile(voiceMessage.getVoiceData(), message.localUrl);
                    Analytics.log("log", "localurl:" + message.localUrl + " exist:" + new File(message.localUrl).exists() + " message id:" + voiceMessage.getMessageID());
                }
            }
        }
        // Every branch ends here: the row is inserted, appended to the list and scrolled into
        // view, and the input is cleared even for voice and image sends.
        DBAdapter.instance(mContext).insertChatMsg(mContext, message);
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }
        inputEdit.setText("");
        refreshMessages();

        // Keeps a conversation entry for the session: when none exists, one comes from ChatUtil or
        // falls back to targetUser, gets type 0 unless it is a group (4), and is inserted. In a
        // friend chat an existing entry with another type is reset to 0.
        ChatUser chatUser = DBAdapter.instance(mContext).getChatUser(mContext, session);
        if (chatUser == null) {
            chatUser = ChatUtil.getChatUser(ChatActivity.this, targetId);
            if (chatUser == null) {
                chatUser = targetUser;
            }
            if (chatUser.customType != 4) {
                chatUser.customType = 0;
            }
            DBAdapter.instance(mContext).insertChatUser(mContext, chatUser);
        } else {
            if (chatType == 0 && chatUser.customType != 0) {
                chatUser.customType = 0;
                DBAdapter.instance(mContext).insertChatUser(mContext, chatUser);
            }
        }
        // Tells other screens that this session changed.
        ChatBroadcast.notifyChatUpdated(mContext, session);
    }

    /**
     * 刷新消息
     */
    final void refreshMessages() {
        // Redraws the list and jumps to the last message; an empty list is only redrawn.
        chatAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }
    }

    /**
     * Created on the main thread with the activity, so the posts from startVoice and onStopTalkTo,
     * the resize listener and the receiver all change views here.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        // The first state-1 event only sets keyboardShown and changes nothing
                        // else. Later state-1 events (layout grew back) close the emoji and more
                        // panels and bring back the ad bubble when a shown ad has loaded.
                        if (keyboardShown) {
                            hideCte();
                            hideMore();
                            if (adThread != null && adThread.isHidden == 0) {
                                popLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        keyboardShown = true;
                    } else {
                        // Keyboard up: both panels close and a shown ad bubble is hidden.
                        hideCte();
                        hideMore();
                        if (adThread != null && adThread.isHidden == 0) {
                            popLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1100:
                    // Appends only the one new message by id instead of reloading the list; an id
                    // not found in the database is ignored.
                    String messageId = (String) msg.obj;
                    ChatMsg chatMsg = DBAdapter.instance(mContext).getChatMsg(messageId);
                    if (chatMsg != null) {
                        messages.add(chatMsg);
                        chatAdapter.notifyDataSetChanged();
                        listView.setSelection(messages.size() - 1);
                    }
                    break;
                case 1101:
                    // Delayed emoji panel opening: the list is scrolled first, then the panel,
                    // flag and pressed button image are set.
                    refreshMessages();
                    cteView.setVisibility(View.VISIBLE);
                    cteShown = true;
                    cteButton.setBackgroundResource(R.drawable.button_cte_p);
                    break;
                case 1102:
                    // Delayed more panel opening: the list is scrolled first, then the panel and
                    // flag are set.
                    refreshMessages();
                    moreLayout.setVisibility(View.VISIBLE);
                    moreShown = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts false so the first resize with state 1 is only recorded; see handler case 1.
     */
    boolean keyboardShown;

    /**
     * 通知机制，接收消息ID
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread. Messages for other sessions are ignored; for this one the id
        // goes to handler message 1100 and the session is marked read while it is on screen.
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.prilavia.meet.update_msg_chat".equals(action)) {
                    String userSession = intent.getStringExtra("user_session");
                    String messageId = intent.getStringExtra("message_id");
                    if (userSession != null && userSession.equals(session)) {
                        Message msg = handler.obtainMessage(1100);
                        msg.obj = messageId;
                        handler.sendMessage(msg);
                        DBAdapter.instance(mContext).updateMsgRead(context, userSession);
                    }
                } else if ("com.prilavia.meet.group_disband".equals(action)) {
                    // Disband and quit close the screen only in a group chat whose id matches
                    // targetId.
                    long id = intent.getLongExtra("group_id", 0);
                    if (chatType == 1 && id == targetId) {
                        finish();
                    }
                } else if ("com.prilavia.meet.group_quit".equals(action)) {
                    long id = intent.getLongExtra("group_id", 0);
                    if (chatType == 1 && id == targetId) {
                        finish();
                    }
                } else if ("update_time".equals(action)) {
                    // The call bar's time text is replaced by the broadcast's time extra; start
                    // and stop only show or hide the bar.
                    if (voiceTimeText != null) {
                        voiceTimeText.setText(intent.getStringExtra("time"));
                    }
                } else if ("start_voice".equals(action)) {
                    voiceLayout.setVisibility(View.VISIBLE);
                } else if ("stop_voice".equals(action)) {
                    voiceLayout.setVisibility(View.GONE);
                }
            }
        }
    };

//===================静态方法===========================

    /**
     * @param context  上下文
     * @param targetId 对方用户ID或群ID
     * @param userName 用户名
     * @param chatType 聊天类型
     */
    public static void start(Context context, long targetId, String userName, int chatType) {
        // Fills the extras read by initView and onNewIntent: target_id, user_name (used only when
        // no stored record exists) and chat_type.
        MobclickAgent.onEvent(context, "Chat_Detail");
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("target_id", targetId);
        intent.putExtra("user_name", userName);
        intent.putExtra("chat_type", chatType);
        context.startActivity(intent);
    }

// =========================相册，照片==========================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Gallery pick from onPicture: the path is resolved, a thumbnail with size 300 is
            // written beside it with suffix _small, and ChatSendActivity opens to confirm when the
            // file exists.
            case 1000:
                if (resultCode == RESULT_OK && intent != null) {
                    imagePath = CommonUtil.getImagePath(mContext, intent.getData());
                    CommonUtil.createThumbnail(mContext, imagePath, imagePath + "_small", 300);
                    if (imagePath != null && new File(imagePath).exists()) {
                        ChatSendActivity.start(this, imagePath);
                    } else {
                        Toast.makeText(mContext, R.string.photo_file_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1001:
                // Camera result from onPhotograph: the photo at the path chosen there is
                // recompressed with 1024 and 60, thumbnailed and sent, then the more panel closes.
                if (resultCode == RESULT_OK) {
                    if (imagePath != null && new File(imagePath).exists()) {
                        imagePath = CommonUtil.compressImage(mContext, imagePath, 1024, 60);
                        CommonUtil.createThumbnail(mContext, imagePath, imagePath + "_small", 300);
                        if (imagePath != null && new File(imagePath).exists()) {
                            sendMessage();
                            hideMore();
                        } else {
                            Toast.makeText(mContext, R.string.photo_file_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 10008:
                if (resultCode == RESULT_OK && intent != null) {
                    // The path comes from the result and is sent at once; sendMessage uses
                    // whatever messageType was set last, which onPicture and onPhotograph set to
                    // 4.
                    imagePath = intent.getStringExtra("path");
                    sendMessage();
                    hideMore();
                }
                break;
        }
    }

    /**
     * 拍照
     */
    public void onPhotograph(View view) {
        // A new file path is chosen before launching the camera so request 1001 can find the photo
        // there.
        messageType = 4;
        imagePath = CommonUtil.newFilePath();
        CommonUtil.takePhoto(this, imagePath, 1001);
    }

    public void onPhoneChat(View view) {
        // Needs a network, then applies the same one-call rule as the title phone button.
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            CommonUtil.showToast(null, "当前网络不可用");
            return;
        }
        if (CallManager.getInstance().callUser != null) {
            CommonUtil.showToast(null, "正在和" + CallManager.getInstance().callUser.userName + "通话中，请结束当前语音");
        } else {
            VoiceActivity.start(mContext, targetUser, 0);
        }
    }

    /**
     * 相册
     */
    public void onPicture(View view) {
        // Sets the image type before opening the gallery; the pick returns as request 1000.
        messageType = 4;
        CommonUtil.pickImage(this, 1000);
    }

    @Override
    public void onCteSelected(String cte) {
        // Inserts at the selection start; selected text is not replaced, the pick goes before it.
        int start = inputEdit.getSelectionStart();
        inputEdit.getText().insert(start, cte);
    }

    @Override
    public void onCteDelete() {
        // Sends a backspace key press to the EditText so it deletes exactly as the keyboard would,
        // removing one character or a whole emoji span.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * This screen does nothing on the SDK's send, offline, history, receive and start-talk events;
     * new messages reach it through the update_msg_chat broadcast.
     */
    @Override
    public void onSendMessage(String s, String s1, TaldelorMessage taldelorMessage, int i) {

    }

    @Override
    public void onGetOfflineMessage(String s, String s1, List<TaldelorMessage> list, int i) {

    }

    @Override
    public void onGetHistoryMessages(String s, String s1, TaldelorTargetable taldelorTargetable, String s2, List<TaldelorMessage> list, boolean b, int i) {

    }

    @Override
    public void onReceiveMessage(String s, String s1, TaldelorMessage taldelorMessage) {
    }

    @Override
    public void onStartTalkTo(String s, String s1, TaldelorTargetable taldelorTargetable, WhineMode whineMode, boolean b) {
    }

    /**
     * Events with b true are ignored. Error code 0 or 504 counts as a finished recording: under
     * 1000 the too-short notice is posted to the handler; otherwise the clip becomes voiceMessage
     * and is sent with messageType 2, e.g. l 2300 with code 504 is sent. Any other code shows a
     * record error toast.
     */
    @Override
    public void onStopTalkTo(String s, String s1, TaldelorTargetable taldelorTargetable, WhineMode whineMode, boolean b, TaldelorVoiceMessage taldelorVoiceMessage, long l, int errorCode) {
        if (!b) {
            if (errorCode == 0 || errorCode == 504) {
                if (l < 1000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RecordingIndicator.getInstance().showTooShort(mContext);
                        }
                    });
                } else {
                    voiceMessage = taldelorVoiceMessage;
                    messageType = 2;
                    sendMessage();
                }
            } else {
                Toast.makeText(mContext, R.string.voice_record_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Incoming voice events are not handled on this screen.
     */
    @Override
    public void onReceiveVoiceMessage(String s, String s1, TaldelorTargetable taldelorTargetable, TaldelorTargetable taldelorTargetable1) {
    }

    @Override
    public void onVoiceMessageEnd(String s, String s1, TaldelorTargetable taldelorTargetable, TaldelorTargetable taldelorTargetable1) {

    }
}
