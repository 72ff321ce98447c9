/*
 * Runs a one-to-one chat screen with the user passed in the "toUser" extra: it loads stored
 * messages for that peer's session, renders them in a ListView, and sends text, image, plain voice
 * and pitch-changed voice messages through IMChattingHelper. Every send and every pushed or
 * reported message goes back through getMsgData, which re-queries the local message table into the
 * shared messages list that ChatAdapter draws from. The bottom area switches between the keyboard,
 * an emoji panel and a two-page recording pager; the boolean flags isCteOpen, isRecordOpen and
 * isInput record which is showing, and base_height pins the root layout's height while a panel is
 * open. For paid chats a server-supplied remaining time counts down each second, and when it has
 * reached zero and the server asks for a rating, leaving the screen first shows a rating dialog.
 */
package com.prilavia.meet.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.WelcomeActivity;
import com.prilavia.meet.activity.BaseActivity;
import com.prilavia.meet.activity.ChargeActivity;
import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.activity.ExceptionalActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.item.BaseChatItem;
import com.prilavia.meet.im.item.CHintChatItem;
import com.prilavia.meet.im.item.LDashangChatItem;
import com.prilavia.meet.im.item.LFukuanChatItem;
import com.prilavia.meet.im.item.LHongbaoChatItem;
import com.prilavia.meet.im.item.LPicChatItem;
import com.prilavia.meet.im.item.LShoukuanChatItem;
import com.prilavia.meet.im.item.LTxtChatItem;
import com.prilavia.meet.im.item.LVoiceChatItem;
import com.prilavia.meet.im.item.RDashangChatItem;
import com.prilavia.meet.im.item.RFukuanChatItem;
import com.prilavia.meet.im.item.RHongbaoChatItem;
import com.prilavia.meet.im.item.RPicChatItem;
import com.prilavia.meet.im.item.RShoukuanChatItem;
import com.prilavia.meet.im.item.RTxtChatItem;
import com.prilavia.meet.im.item.RVoiceChatItem;
import com.prilavia.meet.im.sql.ConversationSqlManager;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.utils.DateUtil;
import com.prilavia.meet.im.utils.DemoUtils;
import com.prilavia.meet.im.utils.ECNotificationManager;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.im.utils.pic.PictureUtil;
import com.prilavia.meet.im.view.ECPullDownView;
import com.prilavia.meet.im.view.OnListViewTopListener;
import com.prilavia.meet.im.view.OnRefreshAdapterDataListener;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.Logger;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.OrdersRemaintimeInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.BlacklistSetRequest;
import com.prilavia.meet.request.NoteMsgRequest;
import com.prilavia.meet.request.OrdersCommstarRequest;
import com.prilavia.meet.request.OrdersRemaintimeRequest;
import com.prilavia.meet.request.OrdersSendmsgRequest;
import com.prilavia.meet.request.ReportuserRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.request.UseranswerRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.BianVoiceView;
import com.prilavia.meet.views.ChatEditText;
import com.prilavia.meet.views.CteUtils;
import com.prilavia.meet.views.CteView;
import com.prilavia.meet.views.VoiceView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天-页面
 */
public class ChatActivity extends BaseActivity implements CteView.CteListener, View.OnLayoutChangeListener {
	/**
	 * Header view inflated in initView and added above the list only when fewer than 15 messages
	 * were loaded; it stays GONE until updateHelder fills it with the peer's avatar and details.
	 */
	private View chat_helder;// 顶部hold
	private View tv_warn;// 安全警示
    private CteView cte_view;
    private ChatEditText et_text;
    private View ll_base;
    private View rl_right;
    private ImageView iv_record;// 录音按钮
    private View view_transparent;// 按钮遮罩
    private View tv_change_dismiss;// 取消变声
    private View tv_change_send;// 发送变声
    private ImageView iv_change_1;
    private ImageView iv_change_2;
    private ImageView iv_change_3;
    private ImageView iv_change_4;
    private ImageView iv_change_5;
    private ImageView iv_change_6;
    private View rl_input;
    private View rl_bottom_select_voice;// 选择变声区域
    private View rl_bottom_recording;// 录音区域
    private TextView tv_title;
    private View iv_chat_camera;// 相机
    private View iv_chat_phone;// 打电话
    private View iv_chat_pay;// 充值
    private View iv_chat_picture;// 相册
    private View iv_chat_reward;// 打赏
    private View rl_right2;
    private ImageView iv_baioqing;
    private ImageView iv_helder_userhead;// 头顶-用户头像
    private TextView tv_send;// 发送按钮
    private ECPullDownView chatting_pull_down_view;// 下拉刷新
    private TextView tv_detail;
    private TextView tv_slogan;
    private ImageView iv_image;
    public String imagePath; // 图片路径
    private ListView lv_list;// 消息列表
    private TextView tv_unread_count;// 未读消息
    private TextView tv_online;// 在线状态
	private TextView tv_chat_time;// 计时-时间
	private View ll_helder_detail;
	private ViewPager vp_chat_recording;// 录音Tab

	private View ll_tab_text;// Tab文本提示区域
	private TextView tv_tab_text1;// Tab文本提示1
	private TextView tv_tab_text2;// Tab文本提示2

	/**
	 * Paid-chat state from the server; null until netRemaintime succeeds, and the back and
	 * left-button paths check for null before reading it.
	 */
	private OrdersRemaintimeInfo ordersRemaintimeInfo;
	
	private Thread thread;
	
	private String titleString = "";

    /**
     * isInput, isCteOpen and isRecordOpen are read together by onKeyDown to decide what a back
     * press closes first, so every method that shows or hides a panel must keep them in step with
     * the views.
     */
    private boolean isInput = true;//控制对应事件
    private boolean isCteOpen;//表情面板显隐
    private boolean isRecordOpen;//录音面板显隐

	private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
	
	/**
	 * Local session row id for the peer; getMsgData re-queries it on each refresh, so it is set
	 * once the first load in initData has run.
	 */
	private long sessionId;// 会话ID
	/**
	 * Passed by getMsgData as the argument that getPageMsgData fills with its offset.
	 */
	private int mMsgCount = 18;
	public UserInfo toUser;
	/**
	 * Last network state from the "netStatus" broadcast; onResume re-initialises IM when it is
	 * false.
	 */
	public boolean isNet = true;
	/**
	 * Shared by ChatAdapter, getMsgData (which replaces the whole list) and getPageMsgData (which
	 * prepends older pages), so ordering is oldest first.
	 */
	public ArrayList<ECMessage> messages = new ArrayList<ECMessage>();
    public int startVoiceMessageId = -1;
    /**
     * Refreshed from the database every time ChatAdapter.notifyDataSetChanged runs.
     */
    private long mTotalCount;// 消息总数
    private int screenHeight = 0;
    /**
     * Only assigned its default of 0 here, so onLayoutChange reacts to any change in the root's
     * bottom edge.
     */
    private int keyHeight = 0;
    /**
     * Message count at the last check; onPause compares it with the current count to decide
     * whether to report new activity to the server.
     */
    private long allCount;

    public boolean isChangeVoice;
    /**
     * Path of the unaltered recording from the pitch-change tab; each voiceChange run reads it as
     * input, so trying several effects always starts from the same source file.
     */
    public String voiceChangeFile;
    /**
     * Path that will be sent when the pitch-changed voice is confirmed: first the raw recording,
     * then replaced by each voiceChange output.
     */
    public String outFileName;

    public int time;
    public boolean isStartTime;
    /**
     * Seconds left in the paid chat; the countdown handler lowers it to 0, and 0 together with
     * isplay == 1 and estimate == 1 triggers the rating dialog on exit.
     */
    private int currentTime;

    /**
     * Height of ll_base captured once, 500 ms after the first onResume; fixationLyoutParams pins
     * the layout to it so opening a panel does not let the window resize the list.
     */
    private int base_height;
    //变声类型
	public int changeType = -1;
	//变声控件
	private BianVoiceView voice_change_view1;
	private BianVoiceView voice_change_view2;
	private BianVoiceView voice_change_view3;
	private BianVoiceView voice_change_view4;
	private BianVoiceView voice_change_view5;
	private BianVoiceView voice_change_view6;

	/**
	 * Duration of the voice to send; set from the recorder first and recalculated from each
	 * voiceChange output, and a value of 0 blocks sending.
	 */
	private int mVoiceRecodeTime;// 录音的时间

	/**
	 * Receives "call_update", which reloads messages, and "netStatus", whose status extra sets
	 * isNet: 902 and 905 set it true, 904 sets it false, and any other value leaves it as it is.
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("call_update".equals(intent.getAction())) {
				getMsgData();
			}
			if ("netStatus".equals(intent.getAction())) {
				int status = intent.getIntExtra("status", -1);
				switch (status) {
				case 902:
					isNet = true;
					break;
				case 904:
					isNet = false;
					break;
				case 905:
					isNet = true;
					break;
				default:
					break;
				}
			}
		}
	};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Pushes titleString into the title bar; called after titleString is taken from the intent and
     * again after netUser fetches the profile.
     */
    public void setTitle(){
    	tv_title.setText(titleString);
    }
    
    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public int setTitleRightImage() {
    	return R.drawable.icon_chat_more;
    }

    @Override
    public void initView() {
        super.initView();
        // Binds every view the other methods use, so it must run before listener and initData
        // touch any of these fields.
        rl_right = findViewById(R.id.rl_right);
        rl_right2 = findViewById(R.id.rl_right2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_change_1 = (ImageView) findViewById(R.id.iv_change_1);
        iv_change_2 = (ImageView) findViewById(R.id.iv_change_2);
        iv_change_3 = (ImageView) findViewById(R.id.iv_change_3);
        iv_change_4 = (ImageView) findViewById(R.id.iv_change_4);
        iv_change_5 = (ImageView) findViewById(R.id.iv_change_5);
        iv_change_6 = (ImageView) findViewById(R.id.iv_change_6);
        iv_chat_picture = findViewById(R.id.iv_chat_picture);
        iv_chat_camera = findViewById(R.id.iv_chat_camera);
        iv_chat_phone = findViewById(R.id.iv_chat_phone);
        iv_chat_pay = findViewById(R.id.iv_chat_pay);
        iv_chat_reward = findViewById(R.id.iv_chat_reward);
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
        tv_online = (TextView) findViewById(R.id.tv_online);
        tv_chat_time = (TextView) findViewById(R.id.tv_chat_time);
        voice_change_view1 = (BianVoiceView) findViewById(R.id.voice_change_view1);
        voice_change_view2 = (BianVoiceView) findViewById(R.id.voice_change_view2);
        voice_change_view3 = (BianVoiceView) findViewById(R.id.voice_change_view3);
        voice_change_view4 = (BianVoiceView) findViewById(R.id.voice_change_view4);
        voice_change_view5 = (BianVoiceView) findViewById(R.id.voice_change_view5);
        voice_change_view6 = (BianVoiceView) findViewById(R.id.voice_change_view6);
        view_transparent = findViewById(R.id.view_transparent);
        // A null click listener still marks the overlay clickable, so while it is visible it
        // absorbs taps meant for the controls behind it during voice-effect selection.
        view_transparent.setOnClickListener(null);
        iv_baioqing = (ImageView) findViewById(R.id.iv_chat_expression);
        tv_warn = findViewById(R.id.tv_warn);
        iv_record = (ImageView) findViewById(R.id.iv_chat_voice);
        et_text = (ChatEditText) findViewById(R.id.et_text);
        cte_view = (CteView) findViewById(R.id.cte_view);
        rl_bottom_select_voice = findViewById(R.id.rl_bottom_select_voice);
        rl_bottom_recording = findViewById(R.id.rl_bottom_recording);
        rl_input = findViewById(R.id.rl_input);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_change_dismiss = findViewById(R.id.tv_change_dismiss);
        tv_change_send = findViewById(R.id.tv_change_send);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ll_tab_text = findViewById(R.id.ll_tab_text);
        lv_list.setDivider(null);
		vp_chat_recording = (ViewPager) findViewById(R.id.vp_chat_recording);
		ll_base = findViewById(R.id.ll_base);
		ll_base.addOnLayoutChangeListener(this);
        chatting_pull_down_view = (ECPullDownView) findViewById(R.id.chatting_pull_down_view);
        // Sets the pull-down view's options for this list; its refresh callback below loads the
        // next older page.
        chatting_pull_down_view.setTopViewInitialize(true);
        chatting_pull_down_view.setIsCloseTopAllowRefersh(false);
        chatting_pull_down_view.setHasbottomViewWithoutscroll(false);
        tv_tab_text1 = (TextView) findViewById(R.id.tv_tab_text1);
        tv_tab_text2 = (TextView) findViewById(R.id.tv_tab_text2);

        chatting_pull_down_view.setOnRefreshAdapterDataListener(new OnRefreshAdapterDataListener() {
			@Override
			public void refreshData() {
				getPageMsgData();
			}
		});
        
        // Allows a pull-to-refresh only when the list's first visible child sits exactly at the
        // top edge (getTop() == 0).
        chatting_pull_down_view.setOnListViewTopListener(new OnListViewTopListener() {
			@Override
			public boolean getIsListViewToTop() {
				View topChildAt = lv_list.getChildAt(lv_list.getFirstVisiblePosition());
				return topChildAt != null && topChildAt.getTop() == 0;
			}
		});
        // Inflated without a parent so it can be added later as a list header; its child views are
        // looked up here so updateHelder and listener can use them.
        chat_helder = View.inflate(mContext, R.layout.item_chat_helder, null);
		iv_image = (ImageView) chat_helder.findViewById(R.id.iv_image);
		tv_detail = (TextView) chat_helder.findViewById(R.id.tv_detail);
		tv_slogan = (TextView) chat_helder.findViewById(R.id.tv_slogan);
		iv_helder_userhead = (ImageView) chat_helder.findViewById(R.id.iv_helder_userhead);
		ll_helder_detail = chat_helder.findViewById(R.id.ll_helder_detail);
    }

    /**
     * Keeps the newest messages in view when the root layout changes height, as when the soft
     * keyboard opens or closes: it jumps the list when the bottom edge moves by more than
     * keyHeight in either direction, ignoring first layouts where either bottom is 0.
     */
    @Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    	if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
			lv_list.setSelection(lv_list.getBottom());
		}else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
			lv_list.setSelection(lv_list.getBottom());
		}
	}
    
    /**
     * Asks the ECDevice SDK whether the peer is online and, only when they are, shows a
     * "device-network" label in tv_online; run 5 seconds after initData through a delayed Handler.
     */
    public void aysnUserState(){
    	Logger.i("IM", "正在获取对方是否在线..");
    	if(mContext.isFinishing() || tv_online == null){
    		return;
    	}
        ECDevice.getUserState(toUser.userId + "", new ECDevice.OnGetUserStateListener() {
			@Override
			public void onGetUserState(ECError error, ECUserState state) {
				// Any error code other than 200 is treated as failure and leaves the label hidden.
				if(error.errorCode != 200){//失败
					return;
				}
				if(state == null){
					return;
				}
				String first = "对方不在线";
				if(state.isOnline()){
					first = DemoUtils.getDeviceWithType(state.getDeviceType()) + "-" +  DemoUtils.getNetWorkWithType(state.getNetworkType());
				}

				// The offline text is only logged, never shown, so tv_online stays as it was when
				// the peer is offline.
				if(!first.equals("对方不在线") && tv_online != null){
					tv_online.setVisibility(View.VISIBLE);
			        tv_online.setText(first);
				}
				Logger.i("IM", first);
			}
		});
    }

    /**
     * Resets every bottom panel to the plain text-input state and clears all three panel flags.
     */
    public void removeShieldAll(){
		iv_record.setEnabled(true);
		isInput = true;
        isCteOpen = false;
        iv_baioqing.setImageResource(R.drawable.select_chat_expression);
        cte_view.setVisibility(View.GONE);
        iv_baioqing.setVisibility(View.VISIBLE);
        isRecordOpen = false;
        rl_bottom_recording.setVisibility(View.GONE);
        et_text.setVisibility(View.VISIBLE);
        rl_bottom_select_voice.setVisibility(View.GONE);
        rl_input.setVisibility(View.VISIBLE);
        isInput = true;
    }
    
    /**
     * The two fragments must be added in this order: page 0 is the plain recorder and page 1 the
     * pitch-change recorder, which the tab animation in listener relies on.
     */
    private void initFragment1(){
    	ChatRecordingFragment chatRecordingFragment = new ChatRecordingFragment();
    	fragmentList.add(chatRecordingFragment);
    }
    
    private void initFragment2(){
    	ChatInflexionFragment chatInflexionFragment = new ChatInflexionFragment();
    	fragmentList.add(chatInflexionFragment);
    }

    @Override
    public void listener() {
        super.listener();
        iv_change_1.setOnClickListener(this);
        iv_change_2.setOnClickListener(this);
        iv_change_3.setOnClickListener(this);
        iv_change_4.setOnClickListener(this);
        iv_change_5.setOnClickListener(this);
        iv_change_6.setOnClickListener(this);
        iv_chat_camera.setOnClickListener(this);
        iv_chat_phone.setOnClickListener(this);
        iv_chat_pay.setOnClickListener(this);
        iv_chat_reward.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        rl_right2.setOnClickListener(this);
        iv_baioqing.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        et_text.setOnClickListener(this);
        cte_view.setCteListener(this);
        tv_send.setOnClickListener(this);
		iv_chat_picture.setOnClickListener(this);
		tv_change_dismiss.setOnClickListener(this);
		tv_change_send.setOnClickListener(this);
		iv_helder_userhead.setOnClickListener(this);
		ll_helder_detail.setOnClickListener(this);
		// Slides the tab label strip by chat_tab_offset and swaps the highlight colour: page 0
		// animates from the offset back to 0 and highlights text1, any other page animates out to
		// the offset and highlights text2, each over 500 ms.
		vp_chat_recording.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0){
					ObjectAnimator animator = ObjectAnimator.ofFloat(ll_tab_text, "translationX", -mContext.getResources().getDimension(R.dimen.chat_tab_offset), 0f).setDuration(500);
					animator.start();
					tv_tab_text1.setTextColor(getResources().getColor(R.color.buttom_buttom_text_p));
					tv_tab_text2.setTextColor(Color.parseColor("#999999"));
				}else{
					ObjectAnimator animator = ObjectAnimator.ofFloat(ll_tab_text, "translationX", 0f, -mContext.getResources().getDimension(R.dimen.chat_tab_offset)).setDuration(500);
					animator.start();
					tv_tab_text2.setTextColor(getResources().getColor(R.color.buttom_buttom_text_p));
					tv_tab_text1.setTextColor(Color.parseColor("#999999"));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

        //点击底部输入框
        et_text.setOnTouchListener(new View.OnTouchListener() {
            // On finger-up inside the input, switches to resize mode and closes the emoji and
            // recording panels so the keyboard can take their place; returning false lets the
            // EditText still handle the touch and place its cursor.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    goneViewAll();
                }
                return false;
            }
        });
        //点击会话区域
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the message list closes the keyboard and all panels; returning false
            // keeps list scrolling working.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                Utils.colseKey(mContext, et_text);
                goneViewAll();
                return false;
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(et_text.getText().toString().length() > 0){
                    tv_send.setBackgroundResource(R.drawable.select_common_btn_red);
                }else {
                    tv_send.setBackgroundResource(R.drawable.shape_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

	/**
	 * chang1 to chang6 share one pattern: reset all six effect buttons and animations, record the
	 * effect number in changeType, highlight the chosen button, start its animation and run
	 * voiceChange with the same number.
	 */
	public void chang1(){
		changGoneAll();
		changeType = 1;
		iv_change_1.setImageResource(R.drawable.icon_chat_voice_change_1_p);
		voice_change_view1.setVisibility(View.VISIBLE);
		voice_change_view1.start();
		voiceChange(1);
	}

	public void chang2(){
		changGoneAll();
		changeType = 2;
		iv_change_2.setImageResource(R.drawable.icon_chat_voice_change_2_p);
		voice_change_view2.setVisibility(View.VISIBLE);
		voice_change_view2.start();
		voiceChange(2);
	}
	
	public void chang3(){
		changGoneAll();
		changeType = 3;
		iv_change_3.setImageResource(R.drawable.icon_chat_voice_change_3_p);
		voice_change_view3.setVisibility(View.VISIBLE);
		voice_change_view3.start();
		voiceChange(3);
	}
	
	/**
	 * Writes a pitch/tempo-altered copy of voiceChangeFile to a new .amr file and plays it back
	 * for preview. isChangeVoice is true from here until the SDK callback, and onClick refuses
	 * other effect, cancel and send taps during that window.
	 */
	public void voiceChange(final int type){
		isChangeVoice = true;
		Parameters parameters = new Parameters();
		parameters.inFileName = voiceChangeFile;
		// The output name is the MD5 of the current time in milliseconds plus ".amr", so each run
		// writes a new file in the IM voice directory.
		String md5 = DemoUtils.md5(System.currentTimeMillis() + "");
		String fileName = md5 + ".amr";
		parameters.outFileName = new File(IMFileAccessor.getVoicePathName(),fileName).getAbsolutePath();
		// Effects differ only in tempo and pitch: 1 keeps tempo 1 and pitch 0, 2 raises pitch to
		// 12 and 3 lowers it to -6 at normal tempo, 4 speeds up to 1.5 with pitch 2, 5 slows to
		// 0.7 with pitch -2, and 6 slows to 0.5 with pitch 2; any other type leaves Parameters at
		// its defaults.
		switch (type) {
		case 1:
			parameters.tempo = 1f;
			parameters.pitch = 0;
			break;
		case 2:
			parameters.tempo = 1f;
			parameters.pitch = 12f;
			break;
		case 3:
			parameters.tempo = 1f;
			parameters.pitch = -6f;
			break;
		case 4:
			parameters.tempo = 1.5f;
			parameters.pitch = 2f;
			break;
		case 5:
			parameters.tempo = 0.7f;
			parameters.pitch = -2f;
			break;
		case 6:
			parameters.tempo = 0.5f;
			parameters.pitch = 2f;
			break;
		}
		ECDevice.getECChatManager().changeVoice(parameters, new ECChatManager.OnChangeVoiceListener() {
			@Override
			public void onChangeVoice(ECError error, Parameters parameters) {
				// Clears the busy flag first so the user can pick another effect, then records the
				// new file's duration and path so a later send uses this output.
				isChangeVoice = false;
				MediaPlayTools instance = MediaPlayTools.getInstance();
				mVoiceRecodeTime = DemoUtils.calculateVoiceTime(parameters.outFileName);
				outFileName = parameters.outFileName;
				// Stops any earlier preview before replacing the completion listener, so only the
				// newest effect's animation is stopped when playback ends.
				if(instance.isPlaying()){
					instance.stop();
				}
				instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
					@Override
					public void OnVoicePlayCompletion() {
						// type is captured from the enclosing call, so the listener stops the
						// animation of the effect that started this preview.
						switch (type) {
						case 1:
							voice_change_view1.stop();
							break;
						case 2:
							voice_change_view2.stop();
							break;
						case 3:
							voice_change_view3.stop();
							break;
						case 4:
							voice_change_view4.stop();
							break;
						case 5:
							voice_change_view5.stop();
							break;
						case 6:
							voice_change_view6.stop();
							break;
						}
					}
				});
				instance.playVoice(parameters.outFileName,false);
			}
		});
	}
	
	public void chang4(){
		changGoneAll();
		changeType = 4;
		iv_change_4.setImageResource(R.drawable.icon_chat_voice_change_4_p);
		voice_change_view4.setVisibility(View.VISIBLE);
		voice_change_view4.start();
		voiceChange(4);
	}
	
	public void chang5(){
		changGoneAll();
		changeType = 5;
		iv_change_5.setImageResource(R.drawable.icon_chat_voice_change_5_p);
		voice_change_view5.setVisibility(View.VISIBLE);
		voice_change_view5.start();
		voiceChange(5);
	}
	
	public void chang6(){
		changGoneAll();
		changeType = 6;
		iv_change_6.setImageResource(R.drawable.icon_chat_voice_change_6_p);
		voice_change_view6.setVisibility(View.VISIBLE);
		voice_change_view6.start();
		voiceChange(6);
	}
	
	/**
	 * Returns all six effect buttons to their unselected images and hides and stops every effect
	 * animation before one is highlighted.
	 */
	public void changGoneAll(){
		iv_change_1.setImageResource(R.drawable.icon_chat_voice_change_1);
		iv_change_2.setImageResource(R.drawable.icon_chat_voice_change_2);
		iv_change_3.setImageResource(R.drawable.icon_chat_voice_change_3);
		iv_change_4.setImageResource(R.drawable.icon_chat_voice_change_4);
		iv_change_5.setImageResource(R.drawable.icon_chat_voice_change_5);
		iv_change_6.setImageResource(R.drawable.icon_chat_voice_change_6);
		voice_change_view1.setVisibility(View.GONE);
		voice_change_view2.setVisibility(View.GONE);
		voice_change_view3.setVisibility(View.GONE);
		voice_change_view4.setVisibility(View.GONE);
		voice_change_view5.setVisibility(View.GONE);
		voice_change_view6.setVisibility(View.GONE);
		voice_change_view1.stop();
		voice_change_view2.stop();
		voice_change_view3.stop();
		voice_change_view4.stop();
		voice_change_view5.stop();
		voice_change_view6.stop();
	}

	@Override
	public boolean isTouch() {
		return true;
	}

	/**
	 * Sends the rating string for this peer with no response handler; the dialogs below pass "5"
	 * when the user declines to rate.
	 */
	public void netCommstar(String intStar){
		HttpManager.getInstance().get(new OrdersCommstarRequest(mContext, PreManager.instance(mContext).getUserId() + "", toUser.userId + "", intStar) , null);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.rl_left:
			// The rating prompt appears only for a paid chat (isplay == 1) whose countdown has
			// reached 0 and where estimate is 1; every path through the dialogs rates and then
			// calls closeActivity.
			if(ordersRemaintimeInfo != null && ordersRemaintimeInfo.isplay == 1 && currentTime == 0 && 1 == ordersRemaintimeInfo.estimate){
				DialogUtils.showEvaluate(mContext, new DialogUtils.OnYesNoListener() {
					@Override
					public void onYes() {
						DialogUtils.showGraded(mContext,new DialogUtils.OnGradedListener() {
							@Override
							public void onYes(String intStar) {
								netCommstar(intStar);
								closeActivity();
							}
							
							@Override
							public void onNo() {
								netCommstar("5");
								closeActivity();
							}
						});
					}
					
					@Override
					public void onNo() {
						netCommstar("5");
						closeActivity();
					}
				});
				return;
			}else{
				closeActivity();
				break;
			}
		case R.id.rl_right2:
			if(!Utils.isNet(mContext)){
				Utils.showToast("请检查网络后重试");
				return;
			}
			// Menu options depend on whether the peer is already in the local blacklist: index 0
			// toggles it, updates the server and posts a hint message with user data "0", and
			// index 1 reports the peer; the last option only closes the menu.
			if(BlacklistUtils.getInstance().isExist(toUser.userId + "")){
				DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {
					@Override
					public void onIndex(int index,String text) {
						switch (index) {
						case 0:
							BlacklistUtils.getInstance().remove(toUser.userId + "");
							handleSendTextMessage("您已取消对" + toUser.nickname + "的拉黑","0");
							HttpManager.getInstance().get(new BlacklistSetRequest(mContext, toUser.userId + "", "0") , null);
							break;
						case 1:
							HttpManager.getInstance().get(new ReportuserRequest(mContext, toUser.userId + "") , null);
							Utils.showToast("举报成功");
							break;
						}
					}
				}, "取消拉黑","举报", "取消");
			}else {
				DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {
					@Override
					public void onIndex(int index, String text) {
						switch (index) {
						case 0:
							BlacklistUtils.getInstance().add(toUser.userId + "");
							handleSendTextMessage("您已经将" + toUser.nickname + "拉黑","0");
							HttpManager.getInstance().get(new BlacklistSetRequest(mContext, toUser.userId + "", "1") , null);
							break;
						case 1:
							HttpManager.getInstance().get(new ReportuserRequest(mContext, toUser.userId + "") , null);
							Utils.showToast("举报成功");
							break;
						}
					}
				}, "拉黑","举报", "取消");
			}
			break;
        case R.id.rl_right:
        	DialogUtils.showBuyMenu(mContext,toUser);
			MobclickAgent.onEvent(UUApp.instance, "IM_uppaychat");
        	break;
        case R.id.tv_send:
        	// Sending needs both a network and a logged-in IM session; on either failure the IM
        	// client is re-initialised so a later tap can succeed.
        	if(!Utils.isNet(mContext)){
				Utils.showToast("请检查网络后重试");
				IMManager.getInstance().init(this);
				return;
			}
        	if(!IMManager.isLogin){
        		Utils.showToast("请检查网络后重试");
        		IMManager.getInstance().init(this);
        		return;
        	}
            handleSendTextMessage(et_text.getText().toString().trim(), "");
            break;
        case R.id.iv_chat_voice:
			lv_list.setSelection(lv_list.getBottom());
			if (isRecordOpen) {
				recordingGone();
			} else {
				recordingShow();
			}
            break;
        case R.id.iv_chat_phone :
			if(!Utils.isNet(mContext)){
				Utils.showToast("请检查网络后重试");
				return;
			}
			// Calls to a blacklisted peer are refused until the user unblocks them.
			if(BlacklistUtils.getInstance().isExist(toUser.userId + "")){
				Utils.showToast("已经将该用户拉黑,若拨打电话请先解除拉黑");
				return;
			}
        	DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {
				@Override
				public void onIndex(int index,String text) {
					switch (index) {
					case 0:
						// Network is checked again because it may have dropped while the menu was
						// open; index 0 starts ChatCallActivity with mode 1.
						if(!Utils.isNet(mContext)){
							Utils.showToast("请检查网络后重试");
						}else {
							ChatCallActivity.invoke(mContext,toUser.userId + "",1);
						}
						break;
                    default:
					}
				}
			}, "见见电话","取消");
        	break;
        case R.id.iv_chat_picture:
			if(!Utils.isNet(mContext)){
				Utils.showToast("请检查网络后重试");
				return;
			}
        	// imagePath is set before the SD-card check; the gallery result later overwrites it
        	// with the picked file's path.
        	imagePath = Utils.getImagePath(); 
			 if (!Utils.getSDCardStatus()) { 
				 Utils.showToast("SD卡不可用");
	                return;
	            }
			Intent intentPic = new Intent(Intent.ACTION_PICK, null);  
			intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 10001 marks a gallery pick in onActivityResult.
			startActivityForResult(intentPic, 10001);
        	break;
        case R.id.iv_chat_camera:
			if(!Utils.isNet(mContext)){
				Utils.showToast("请检查网络后重试");
				return;
			}
        	imagePath = Utils.getImagePath(); 
			 if (!Utils.getSDCardStatus()) { 
				 Utils.showToast("SD卡不可用");
	                return;
	            }
        	// The camera writes into imagePath through a FileProvider URI with write permission
        	// granted; its parent directory is created first so the camera app has somewhere to
        	// save. Request code 10000 marks a camera result.
        	if (imagePath != null) { 
                File out = new File(imagePath);  
                File parent = out.getParentFile();  
                if(!parent.exists()){ 
                	out.getParentFile().mkdirs();  
                }  
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = FileProvider.getUriForFile(this, AppConstants.FILE_PROVIDER, out); 
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 10000);
            } else {
                return;
            }
        	break;
        case R.id.iv_chat_pay:
        	ChargeActivity.invoke(mContext, toUser.userId + "");
        	break;
        case R.id.iv_chat_reward:
        	ExceptionalActivity.invoke(mContext, toUser);
        	break;
       case R.id.iv_chat_expression:
                if(isCteOpen){
                    cteGone();
                }else{
                    cteShow();
                }
            break;
       case R.id.tv_change_dismiss:
    	   // Cancelling the effect panel returns to the recording panel, stops any preview and
    	   // hides the overlay, but is refused while a voiceChange is still running.
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
    	    rl_bottom_select_voice.setVisibility(View.GONE);
			rl_bottom_recording.setVisibility(View.VISIBLE);
			if(MediaPlayTools.getInstance().isPlaying()){
				MediaPlayTools.getInstance().stop();
			}
			view_transparent.setVisibility(View.GONE);
			break;
       case R.id.tv_change_send:
    	   if(isChangeVoice){
     			Utils.showToast("客官您慢点,小蜜受不了了~");
     			return;
     		}
    	   // Sending needs a finished effect run: an empty outFileName or a zero duration means
    	   // nothing valid was recorded, and the user is told to cancel and record again.
    	   if(Utils.isEmpty(outFileName)){
    		   Utils.showToast("声音发送失败,请取消后重新录音");
    		   return;
    	   }
    	   if(mVoiceRecodeTime == 0){
    		   Utils.showToast("声音发送失败,请取消后重新录音");
    		   return;
    	   }
    		if(MediaPlayTools.getInstance().isPlaying()){
				MediaPlayTools.getInstance().stop();
			}
    	   rl_bottom_select_voice.setVisibility(View.GONE);
   			rl_bottom_recording.setVisibility(View.VISIBLE);
			   handleSendVoiceMessageChange(outFileName,mVoiceRecodeTime);
   			view_transparent.setVisibility(View.GONE);
			break;
       case R.id.tv_text:
    	   DialogUtils.showBuyMenu(mContext, toUser);
			MobclickAgent.onEvent(UUApp.instance, "IM_downpaychat");
    	   break;
       case R.id.iv_helder_userhead:
    	   OtherActivity.invoke(mContext, toUser.userId + "");
    	   break;
       case R.id.ll_helder_detail:
    	   OtherActivity.invoke(mContext, toUser.userId + "");
    	   break;
       case R.id.iv_change_1:
    	   // Each effect button is ignored while a previous voiceChange is still in progress, so
    	   // only one conversion runs at a time.
    	   if(isChangeVoice){
     			Utils.showToast("客官您慢点,小蜜受不了了~");
     			return;
     		}
		    chang1();
		    break;
       case R.id.iv_change_2:
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
		    chang2();
		    break;
       case R.id.iv_change_3:
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
		    chang3();
		    break;
       case R.id.iv_change_4:
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
		    chang4();
		    break;
       case R.id.iv_change_5:
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
		    chang5();
		    break;
       case R.id.iv_change_6:
    	   if(isChangeVoice){
      			Utils.showToast("客官您慢点,小蜜受不了了~");
      			return;
      		}
		    chang6();
		    break;
        }
        super.onClick(v);
    }
    
    /**
     * Finishes normally when the HomeActivity check succeeds; otherwise it starts WelcomeActivity
     * in a new task and kills this process, so code after this call may not run.
     */
    private void closeActivity(){
    	if(Utils.isExsitMianActivity(mContext, HomeActivity.class)){
			finish();
		}else{
			Intent intent = new Intent(mContext,WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);  
			android.os.Process.killProcess(android.os.Process.myPid());
		}
    }

    /**
     * Opens the emoji panel: closes the other panels and pins the root height first, then shows
     * the panel and hides the keyboard, so the list height stays steady while the keyboard goes
     * away.
     */
    public void cteShow(){
        goneViewAll();
        fixationLyoutParams();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isCteOpen = true;
        iv_baioqing.setImageResource(R.drawable.icon_chat_expression_p);
        cte_view.setVisibility(View.VISIBLE);
        Utils.colseKey(mContext, et_text);
        lv_list.setSelection(lv_list.getBottom());
    }
    
    /**
     * Opens the recording pager with the same pinning steps as cteShow, so the two panels never
     * show together.
     */
    public void recordingShow(){
    	goneViewAll();
    	fixationLyoutParams();
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		isRecordOpen = true;
		rl_bottom_recording.setVisibility(View.VISIBLE);
		iv_record.setImageResource(R.drawable.icon_chat_voice_p);
		Utils.colseKey(mContext, et_text);
    }
    
    /**
     * Pins ll_base to base_height; goneViewAll undoes this by restoring MATCH_PARENT.
     */
    public void fixationLyoutParams(){
    	ViewGroup.LayoutParams layoutParams = ll_base.getLayoutParams();
		layoutParams.height = base_height;
		ll_base.setLayoutParams(layoutParams);
    }

    /**
     * Hides only the emoji panel and leaves the root height pinned; goneViewAll is the path that
     * releases it.
     */
    public void cteGone(){
        isCteOpen = false;
        iv_baioqing.setImageResource(R.drawable.select_chat_expression);
        cte_view.setVisibility(View.GONE);
    }
    
    /**
     * Hides only the recording panel and restores the text input row and icons.
     */
    public void recordingGone(){
    	isRecordOpen = false;
    	iv_baioqing.setImageResource(R.drawable.select_chat_expression);
    	iv_record.setImageResource(R.drawable.select_chat_voice);
    	rl_bottom_recording.setVisibility(View.GONE);
    	rl_input.setVisibility(View.VISIBLE);
    }

    /**
     * Closes both panels, clears their flags and restores both icons, then releases the root
     * height so the window can resize again for the keyboard.
     */
    public void goneViewAll(){
        isCteOpen = false;
        isRecordOpen = false;
        cte_view.setVisibility(View.GONE);
        rl_bottom_recording.setVisibility(View.GONE);
        iv_baioqing.setImageResource(R.drawable.select_chat_expression);
    	iv_record.setImageResource(R.drawable.select_chat_voice);
    	ViewGroup.LayoutParams layoutParams = ll_base.getLayoutParams();
    	layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		ll_base.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        ECNotificationManager.getInstance();
        ECNotificationManager.cancelCCPNotification(35);
        // Saved keyboard heights are loaded here and written back in onDestroy.
        maxVisibleHeight = PreManager.instance(mContext).getMaxKeyHeight();
        minVisibleHeight = PreManager.instance(mContext).getMinKeyHeight();
        et_text.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        toUser = (UserInfo) getIntent().getSerializableExtra("toUser");
        titleString = toUser.nickname;
		setTitle();
		RecordingAdapter recordingAdapter = new RecordingAdapter(getSupportFragmentManager());
		initFragment1();
        initFragment2();
        chatAdapter = new ChatAdapter();
        getMsgData();
        allCount = IMessageSqlManager.getTotalCount(sessionId);
        // The profile header is shown only for short conversations (under 15 loaded messages) and
        // stays hidden until updateHelder runs.
        if(messages.size() < 15){
        	lv_list.addHeaderView(chat_helder);
        	chat_helder.setVisibility(View.GONE);
        }
        // The safety warning is hidden right away once the session holds any message; otherwise
        // the delayed handler below hides it after 5 seconds.
        if(allCount > 0){
        	tv_warn.setVisibility(View.GONE);
        }
        
        vp_chat_recording.setAdapter(recordingAdapter);
        sessionId = ConversationSqlManager.querySessionIdForBySessionId(String.valueOf(toUser.userId));
        lv_list.setAdapter(chatAdapter);
        ConversationSqlManager.setChattingSessionRead(sessionId);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("call_update");
        intentFilter.addAction("netStatus");
        registerReceiver(chatReceiver, intentFilter);
        // A cached profile is used when the local database has one and the intent supplied a
        // nickname; otherwise netUser fetches it and shows a progress dialog.
        UserInfo userInfo = DBAdapter.instance(mContext).getUserInfo(toUser.userId);
        if (userInfo != null && !Utils.isEmpty(titleString)) {
			toUser = userInfo;
			updateHelder();
		} else {
			netUser();
		}
        updateUnread();
        // Created on the main thread, so after 5000 ms it hides the safety warning and queries the
        // peer's online state on the UI thread.
        new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		tv_warn.setVisibility(View.GONE);
        		aysnUserState();
        	}
        }.sendEmptyMessageDelayed(0, 5000);
        lv_list.setSelection(130);
        netRemaintime();
    }

    // 付费聊天的剩余时间：每秒减一，直到0
    public void netRemaintime(){
    	// A success response starts a main-thread Handler countdown: the first message has what 0
    	// so it only draws the time, and each later message has what 1 and subtracts one second,
    	// rescheduling itself until currentTime reaches 0. Example: 125 seconds shows "2分5秒", then
    	// 124 shows "2分4秒" a second later.
    	HttpManager.getInstance().get(new OrdersRemaintimeRequest(mContext, toUser.userId + ""), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				if(result.code == HttpCode.SUCCESS){
					ordersRemaintimeInfo = (OrdersRemaintimeInfo) result.result;
					currentTime = ordersRemaintimeInfo.residual_time;
					if(ordersRemaintimeInfo.isplay == 1 && currentTime > 0){
						tv_chat_time.setVisibility(View.VISIBLE);
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								currentTime -= msg.what;
								tv_chat_time.setText("剩余时间 " + currentTime / 60 + "分" + currentTime % 60 + "秒");
								if(currentTime > 0){
									sendEmptyMessageDelayed(1, 1000);
								}
							}
						}.sendEmptyMessage(0);
					}
				}
			}
    	});
    }
    
    /**
     * Fetches the peer profile, caches it in the local database and refreshes the title and
     * header; a failed request closes the screen because no profile is available.
     */
    public void netUser(){
    	DialogUtils.showDialog(mContext);
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext, toUser.userId + ""),
				new HttpManager.OnHttpListener() {

					@Override
					public void onSuccess(int code, ResponseObject<Result> result) {
						super.onSuccess(code, result);
						DialogUtils.closeDialog();
						if (result.code == HttpCode.SUCCESS) {
							toUser = (UserInfo) result.result;
							DBAdapter.instance(mContext).insertUserInfo(
									toUser);
							titleString = toUser.nickname;
							setTitle();
							updateHelder();
						} else {
							Utils.showToast(result.message);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtils.closeDialog();
						Utils.showToast("请稍后再试");
						ChatActivity.this.finish();
					}
				});
	}

    /**
     * Fills the list header: avatar in both image slots, "nickname, gender, age" with gender "0"
     * shown as female and anything else as male, and the slogan or a default line when it is
     * empty. System accounts (isSystem == 1) hide both menu buttons and get an icon, counsellors
     * (isCounselor == 2) get a different icon, and everyone else gets none.
     */
    private void updateHelder(){
		// 设置头
		chat_helder.setVisibility(View.VISIBLE);
		imageLoader.displayImage(toUser.avatarUrl, iv_helder_userhead,
				Utils.getImageOps(R.drawable.icon_image_def));
		imageLoader.displayImage(toUser.avatarUrl, iv_image,
				Utils.getImageOps(R.drawable.icon_image_def));
		if ("0".equals(toUser.gender)) {
			tv_detail.setText(toUser.nickname + "、 " + "女、 " + toUser.age);
		} else {
			tv_detail.setText(toUser.nickname + "、 " + "男、 " + toUser.age);
		}
		if (1 == toUser.isSystem) {
			rl_right2.setVisibility(View.GONE);
			rl_right.setVisibility(View.GONE);
			MobclickAgent.onEvent(UUApp.instance, "A4_message_mistress");
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			tv_detail.setCompoundDrawables(null, null, drawable, null);
		} else if (2 == toUser.isCounselor) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			tv_detail.setCompoundDrawables(null, null, drawable, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			tv_detail.setCompoundDrawables(null, null, null, null);
		}
		if (Utils.isEmpty(toUser.slogan)) {
			tv_slogan.setText("一对一情感倾诉");
		} else {
			tv_slogan.setText(toUser.slogan);
		}
    }

	/**
	 * Loaded in initData and saved back in onDestroy; not otherwise changed here.
	 */
	int maxVisibleHeight;
	int minVisibleHeight;

	boolean isKeyboardShow;
    /**
     * 开始群操作输入
     */
    public void startGroupInput() {

    }

	@Override
	protected void onDestroy() {
		PreManager.instance(mContext).setMaxKeyHeight(maxVisibleHeight);
		PreManager.instance(mContext).setMinKeyHeight(minVisibleHeight);
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	/**
     * 发送文本消息处理
     *
     * @param text 发送信息内容
     */
    public void handleSendTextMessage(CharSequence text,String userData) {
        // Null or whitespace-only text is dropped. userData travels with the message: "" for
        // normal text and "0" for the system hints that ChatAdapter draws as centred notices.
        if (text == null || text.toString().trim().length() <= 0) {
            return;
        }

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(toUser.userId + "");
        msg.setUserData(userData);
        ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
        msg.setBody(msgBody);
        // sendECMessage returns the local row id, which is stored on the message before getMsgData
        // reloads the list so the new row appears.
        long rowId = IMChattingHelper.sendECMessage(msg);
        msg.setId(rowId);
        getMsgData();
        et_text.setText("");
        // Peers whose userId lies in the inclusive range 188 to 338 also have the text copied to
        // the server through NoteMsgRequest.
        if(toUser.userId >= 188 && toUser.userId <= 338){
        	HttpManager.getInstance().get(new NoteMsgRequest(mContext, PreManager.instance(mContext).getUserId() + "", toUser.userId + "",text.toString()) , null);        
        }
    }

    /**
     * 发送语音消息处理
     *
     * @param filePathName 语音文件路径
     */
    private void handleSendVoiceMessage(String filePathName,int time) {
        // Sends a recorded file from the plain recording tab; time becomes the body's duration
        // before sending.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        msg.setTo(toUser.userId + "");
        ECVoiceMessageBody messageBody = new ECVoiceMessageBody(new File(filePathName), 0);
        msg.setBody(messageBody);
        // 录音时长
        ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
        body.setDuration(time);
        long rowId = IMChattingHelper.sendECMessage(msg);
        msg.setId(rowId);
        getMsgData();
    }
    
    /**
     * Same as handleSendVoiceMessage but tags user data "c" so the message is marked as
     * pitch-changed, and resets changeType to -1 afterwards.
     */
    private void handleSendVoiceMessageChange(String filePathName,int time) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        msg.setUserData("c");//标记变声音
        msg.setTo(toUser.userId + "");
        ECVoiceMessageBody messageBody = new ECVoiceMessageBody(new File(filePathName), 0);
        msg.setBody(messageBody);
        ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
        body.setDuration(time);
        long rowId = IMChattingHelper.sendECMessage(msg);
        msg.setId(rowId);
        getMsgData();
        changeType = -1;
    }

    /**
     * 发送图片消息处理
     */
    public void handleSendImageMessage(String filePathName) {
        // Files that do not exist are skipped; the path is used as the body's file name, extension
        // and local URL before sending.
        File file = new File(filePathName);
	    if (!file.exists()) {
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        msg.setTo(toUser.userId + "");
        ECFileMessageBody msgBody = new ECFileMessageBody();
        msgBody.setFileName(filePathName);
        msgBody.setFileExt(filePathName);
        msgBody.setLocalUrl(filePathName);
        msg.setBody(msgBody);
        long rowId = IMChattingHelper.sendECMessage(msg);
        msg.setId(rowId);
        getMsgData();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results (10000) are compressed and re-saved before sending, and gallery results
		// (10001) need a returned URI resolved to a path; a null path after saving abandons the
		// send.
		if (requestCode == 10000){
			imagePath = Utils.compressImage(mContext, imagePath, 1024, 80);
			imagePath = PictureUtil.saveBit(imagePath);
			if (imagePath == null){
				return;
			}
			handleSendImageMessage(imagePath);
		}else if (requestCode == 10001 && data != null){
			imagePath = Utils.getPathFromUri(mContext, data.getData());
			imagePath = PictureUtil.saveBit(imagePath);
			if (imagePath == null){
				return;
			}
			handleSendImageMessage(imagePath);
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    	
    @Override
    public void onResume() {
    	super.onResume();
		// Delayed 500 ms so ll_base has been laid out; only the first non-zero capture is kept
		// because later resumes see base_height already set.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (base_height == 0) {
					base_height = ll_base.getHeight();
				}
			}
		}.sendEmptyMessageDelayed(0, 500);
		if(!Utils.isNet(mContext)){
			IMManager.getInstance().init(this);
		}
		if(!isNet){
			IMManager.getInstance().init(this);
		}
    	ConversationSqlManager.setChattingSessionRead(sessionId);
    	IMChattingHelper.setOnMessageReportCallback(new IMChattingHelper.OnMessageReportCallback() {
            @Override
            public void onPushMessage(String sessionId, List<ECMessage> msgs) {
            	// Pushes for other sessions are ignored; for this peer the list is reloaded, the
            	// session marked read and the unread badge refreshed.
            	if (sessionId.equals(toUser.userId + "")) {
            		ECMessage ecMessage = msgs.get(0);
            		if(ecMessage.getType() == ECMessage.Type.TXT && ecMessage.getDirection() != ECMessage.Direction.SEND ){
            			ECTextMessageBody textBody = (ECTextMessageBody) ecMessage.getBody();
            			String message = textBody.getMessage();
            			"[红包] 我已领取红包,非常感谢!".equals(message);
            		}
            		getMsgData();
                	ConversationSqlManager.setChattingSessionRead(ChatActivity.this.sessionId);
                	updateUnread();
				}
            }

            @Override
            public void onMessageReport(ECError error, ECMessage message) {
            	// After every send report the list reloads; the order-sendmsg request goes out
            	// only once per peer, because OperationListUtils records the peer only after a
            	// successful response, so a failed request is retried on the next report.
            	getMsgData();
            	if(!OperationListUtils.getInstance().isExist(toUser.userId + "")){
            		netOrderSendmsg();
            	}
            }
        });
        goneViewAll();
    }
    
    public void netOrderSendmsg(){
    	HttpManager.getInstance().get(new OrdersSendmsgRequest(mContext, PreManager.instance(mContext).getUserId() + "", toUser.userId + "") , new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				if(result.code == HttpCode.SUCCESS){
					OperationListUtils.getInstance().add(toUser.userId + "");
				}
			}
    	});
    }

    /**
     * Shows the unread total across all sessions as " ( n )" in the title, hiding it at 0.
     */
    private void updateUnread(){
    	int unreadCount = ConversationSqlManager.qureyAllSessionUnreadCount();
    	if(unreadCount > 0){
    		tv_unread_count.setVisibility(View.VISIBLE);
        	tv_unread_count.setText(" ( " + unreadCount + " )");
    	}else{
    		tv_unread_count.setVisibility(View.GONE);
    	}
    }

    // 从其它activity跳转到聊天页面
    public static void invoke(Activity activity, UserInfo user){
        // The UserInfo must be serialisable, since initData reads it back with
        // getSerializableExtra("toUser").
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("toUser", user);
        activity.startActivity(intent);
    }
    
    @Override
    public void onPause() {
        // Stops any voice preview or playback and reports to the server only when the message
        // count grew since the last check, updating allCount first so the same growth is not
        // reported twice.
        super.onPause();
        MediaPlayTools instance = MediaPlayTools.getInstance();
        if(instance.isPlaying()){
        	instance.stop();
        }
        long currentCount = IMessageSqlManager.getTotalCount(sessionId);
        if(currentCount > allCount){
        	allCount = currentCount;
        	netPutConversation();
        }
    }
    
    /**
     * Posts this peer's id to the server and ignores the response.
     */
    public void netPutConversation(){
    	HttpManager.getInstance().post(new UseranswerRequest(mContext, toUser.userId + "") , new HttpManager.OnHttpListener(){
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);

			}
       });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A back press closes, in order, the emoji panel, the recording panel, or leaves the
    	// non-input state, each consuming the key; only with nothing open does it show the rating
    	// prompt or close the screen. Other keys go to the default handling.
    	if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
        	if(isCteOpen) {
                isCteOpen = false;
                isRecordOpen = false;
                isInput = true;
                iv_baioqing.setImageResource(R.drawable.select_chat_expression);
                cte_view.setVisibility(View.GONE);
            }else if(isRecordOpen){
            	isRecordOpen = false;
                isCteOpen = false;
                isInput = true;
                iv_baioqing.setImageResource(R.drawable.select_chat_expression);
            	iv_record.setImageResource(R.drawable.select_chat_voice);
            	rl_bottom_recording.setVisibility(View.GONE);
            	rl_input.setVisibility(View.VISIBLE);
            }else if(!isInput) {
                isInput = true;
                isCteOpen = false;
                isRecordOpen = false;
                rl_bottom_recording.setVisibility(View.GONE);
                lv_list.setSelection(130);
            }else if(ordersRemaintimeInfo != null && ordersRemaintimeInfo.isplay == 1 && currentTime == 0 && 1 == ordersRemaintimeInfo.estimate){
        		DialogUtils.showEvaluate(mContext, new DialogUtils.OnYesNoListener() {
        				@Override
        				public void onYes() {
        					DialogUtils.showGraded(mContext,new DialogUtils.OnGradedListener() {
        						@Override
        						public void onYes(String intStar) {
        							netCommstar(intStar);
        							closeActivity();
        						}
        						
        						@Override
        						public void onNo() {
        							netCommstar("5");
        							closeActivity();
        						}
        					});
        				}
        				
        				@Override
        				public void onNo() {
        					netCommstar("5");
        					closeActivity();
        				}
        			});
        		return true;
            }else{
            	closeActivity();
                return super.onKeyDown(keyCode, event);
            }
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
        return true;
    }
    
    /**
     * Reloads the newest window of messages and replaces the list, which discards pages added by
     * getPageMsgData; it passes 18 and mMsgCount in the slots getPageMsgData fills with limit and
     * offset.
     */
    public void getMsgData(){
    	sessionId = ConversationSqlManager.querySessionIdForBySessionId(String.valueOf(toUser.userId));
    	ArrayList<ECMessage> msg = IMessageSqlManager.queryIMessageCursor(sessionId, 18, mMsgCount);
    	messages = msg;
    	chatAdapter.notifyDataSetChanged();
    	lv_list.setSelection(130);
    }

	/**
	 * Loads the next older page and prepends it. offset starts at messages.size() + 18 and is
	 * capped at the session's total, and limit is 18 or the count still unloaded if smaller.
	 * Example: 18 loaded of 30 gives offset 36 capped to 30 and limit 12, so 12 rows are prepended
	 * and the list selects position 11.
	 */
	public void getPageMsgData() {
		int offset = messages.size() + 18;
		if(messages.size() > IMessageSqlManager.qureyIMCountForSession(sessionId)){
			offset = 0 ;
		}
		if(offset > IMessageSqlManager.qureyIMCountForSession(sessionId)){
			offset -= (offset - IMessageSqlManager.qureyIMCountForSession(sessionId));
		}
		
		int limit = 18;
		int gap = IMessageSqlManager.qureyIMCountForSession(sessionId) - messages.size();
		if(gap < 18){
			limit = gap;
		}
		ArrayList<ECMessage> msg = IMessageSqlManager.queryIMessageCursor(sessionId, limit, offset);
		messages.addAll(0, msg);
		chatAdapter.notifyDataSetChanged();
		lv_list.setSelection(limit - 1);
	}
	
	/**
	 * Backs the recording pager with fragmentList, so page order is the order initFragment1 and
	 * initFragment2 added them.
	 */
	public class RecordingAdapter extends FragmentPagerAdapter {
		List<String> _titles;

		public RecordingAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	@SuppressLint("ValidFragment")
	public class ChatRecordingFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater,
								 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View inflate = View.inflate(ChatActivity.this.mContext, R.layout.fragment_chat_recording, null);
			ImageView iv_image = (ImageView) inflate.findViewById(R.id.iv_image);
			final VoiceView voice_view = (VoiceView) inflate.findViewById(R.id.voice_view);
			final TextView tv_hint = (TextView) inflate.findViewById(R.id.tv_hint);
			iv_image.setOnClickListener(null);
			// VoiceUtils handles the recording; this listener only switches between the waveform
			// and the hint text and sends the result.
			VoiceUtils.getInstance().initView(ChatActivity.this.mContext, iv_image, ChatActivity.this.findViewById(R.id.ll_title_layout), new VoiceUtils.OnVoiceListener() {
				@Override
				public void onError(int code) {
					voice_view.stop();
					voice_view.setVisibility(View.GONE);
					tv_hint.setVisibility(View.VISIBLE);
					voice_view.clear();
				}
				
				@Override
				public void onRecordingAmplitude(double x) {
					
				}
				
				@Override
				public void onSucess(String file, int time) {
					voice_view.stop();
					handleSendVoiceMessage(file,time);
					
					voice_view.setVisibility(View.GONE);
					tv_hint.setVisibility(View.VISIBLE);
					voice_view.clear();
					voice_view.stop();
				}
				
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction() == MotionEvent.ACTION_DOWN){
						voice_view.start();
						voice_view.setVisibility(View.VISIBLE);
						tv_hint.setVisibility(View.GONE);
					}
					if(e.getAction() == MotionEvent.ACTION_UP){
						voice_view.setVisibility(View.GONE);
						tv_hint.setVisibility(View.VISIBLE);
						voice_view.clear();
						voice_view.stop();
					}
					return false;
				}
			});
			return inflate;
		}
	}

	@SuppressLint("ValidFragment")
	public class ChatInflexionFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View inflate = View.inflate(ChatActivity.this.mContext, R.layout.fragment_chat_inflexion, null);
			ImageView iv_image = (ImageView) inflate.findViewById(R.id.iv_image);
			final VoiceView voice_view = (VoiceView) inflate.findViewById(R.id.voice_view);
			final TextView tv_hint = (TextView) inflate.findViewById(R.id.tv_hint);
			iv_image.setOnClickListener(null);
			VoiceUtils.getInstance().initView(ChatActivity.this.mContext, iv_image, ChatActivity.this.findViewById(R.id.ll_title_layout), new VoiceUtils.OnVoiceListener() {
				@Override
				public void onError(int code) {
					voice_view.setVisibility(View.GONE);
					tv_hint.setVisibility(View.VISIBLE);
					voice_view.stop();
					voice_view.clear();
					voice_view.stop();
				}
				
				@Override
				public void onRecordingAmplitude(double x) {
					
				}
				
				@Override
				public void onSucess(String file, int time) {
					// voiceChangeFile keeps the raw recording as input for later effect runs,
					// while outFileName starts as the same file and is replaced by each effect's
					// output.
					voiceChangeFile = file;
					voice_view.stop();
					voice_view.setVisibility(View.GONE);
					tv_hint.setVisibility(View.VISIBLE);
					voice_view.clear();
					voice_view.stop();
					rl_bottom_select_voice.setVisibility(View.VISIBLE);
					rl_bottom_recording.setVisibility(View.GONE);
					changGoneAll();
					changeType = 1;
					outFileName = file;
					// The overlay blocks the controls behind it until the effect panel is
					// cancelled or sent.
					view_transparent.setVisibility(View.VISIBLE);
					outFileName = file;
					mVoiceRecodeTime = time;
					iv_change_1.setImageResource(R.drawable.icon_chat_voice_change_1_p);
				}
				
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if(e.getAction() == MotionEvent.ACTION_DOWN){
						voice_view.start();
						voice_view.setVisibility(View.VISIBLE);
						tv_hint.setVisibility(View.GONE);
					}
					if(e.getAction() == MotionEvent.ACTION_UP){
						voice_view.setVisibility(View.GONE);
						tv_hint.setVisibility(View.VISIBLE);
						voice_view.clear();
						voice_view.stop();
					}
					return false;
				}
			});
			return inflate;
		}
	}

	private ChatAdapter chatAdapter;
	
	/**
	 * Draws the shared messages list; each row's item class is chosen from direction and type,
	 * then user data may replace it with a special item.
	 */
	public class ChatAdapter extends BaseAdapter{
		private ArrayList<String> mShowTimePosition;
		
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			// Direction picks the right-hand (sent) or left-hand (received) class and type picks
			// text, voice or image; FILE and VIDEO select nothing here.
			ECMessage ecMessage = messages.get(position);

			BaseChatItem baseChatItem = null;
			if(ecMessage.getDirection() == ECMessage.Direction.SEND){
				if(ecMessage.getType() == ECMessage.Type.TXT){
					baseChatItem = new RTxtChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.VOICE){
					baseChatItem = new RVoiceChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.IMAGE){
					baseChatItem = new RPicChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.FILE){
				}else if(ecMessage.getType() == ECMessage.Type.VIDEO){
				}
			}else{
				if(ecMessage.getType() == ECMessage.Type.TXT){
					baseChatItem = new LTxtChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.VOICE){
					baseChatItem = new LVoiceChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.IMAGE){
					baseChatItem = new LPicChatItem();
				}else if(ecMessage.getType() == ECMessage.Type.FILE){
				}else if(ecMessage.getType() == ECMessage.Type.VIDEO){
				}
			}
			// User data overrides the type choice: "0" makes a centred hint, and a value split on
			// "##" into two or more parts uses its first part as a kind. Example: "dashang##..."
			// on a sent message becomes RDashangChatItem, and "lingshang##..." is a hint in either
			// direction; "0" has only one part, so it stays a hint.
			String userData = ecMessage.getUserData();
			if(!Utils.isEmpty(userData)){
				if("0".equals(userData)){//系统通知
					baseChatItem = new CHintChatItem();
				}
				String[] split = userData.split("##");
				if(split.length >= 2){
					if("hongbao".equals(split[0])){//红包
						if(ecMessage.getDirection() == ECMessage.Direction.SEND){
							baseChatItem = new RHongbaoChatItem();
						}else{
							baseChatItem = new LHongbaoChatItem();
						}
					}
					if("shoukuan".equals(split[0])){//收款
						if(ecMessage.getDirection() == ECMessage.Direction.SEND){
							baseChatItem = new RShoukuanChatItem();
						}else{
							baseChatItem = new LShoukuanChatItem();
						}
					}
					if("fukuan".equals(split[0])){//付款
						if(ecMessage.getDirection() == ECMessage.Direction.SEND){
							baseChatItem = new RFukuanChatItem();
						}else{
							baseChatItem = new LFukuanChatItem();
						}
					}
					if("dashang".equals(split[0])){//打赏
						if(ecMessage.getDirection() == ECMessage.Direction.SEND){
							baseChatItem = new RDashangChatItem();
						}else{
							baseChatItem = new LDashangChatItem();
						}
					}
					if("lingshang".equals(split[0])){//领赏
						baseChatItem = new CHintChatItem();
					}
				}
			}
			// The item class builds or reuses the row view and puts its BaseHolder in the view
			// tag, which the timestamp code below depends on.
			View view = baseChatItem.buildChatView(getLayoutInflater() ,convertView);
			BaseHolder baseHolder = (BaseHolder) view.getTag();
			baseChatItem.buildChatData(mContext, messages, chatAdapter, baseHolder, ecMessage, position);

			// 与上一条消息相隔三分钟以上时显示时间
			boolean showTimer = false;
			// A row shows its time only when at least 3 * 60 * 1000 = 180000 ms passed since the
			// previous message, so exactly three minutes shows it; row 0 never shows one.
			if (position != 0) {
				ECMessage previousItem = messages.get(position - 1);
				if ((ecMessage.getMsgTime() - previousItem.getMsgTime()) >= 3 * 60 * 1000) {
					showTimer = true;
				} else {
					showTimer = false;
				}
			}
			if (showTimer) {
				baseHolder.getTimestamp().setVisibility(View.VISIBLE);
				baseHolder.getTimestamp().setText(DateUtil.getDateString(ecMessage.getMsgTime(), 3).trim());
			} else {
				baseHolder.getTimestamp().setVisibility(View.GONE);
			}
			return view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			mTotalCount = IMessageSqlManager.qureyIMCountForSession(sessionId);
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onEditText(String text) {
		SpannableString changeText = CteUtils.changeText(text, mContext);
		int selectionEnd = et_text.getSelectionStart();
		Editable text2 = et_text.getText();
		text2.insert(selectionEnd, changeText);
	}

	@Override
	public void onDeleteText() {
		
		// Sends a synthetic DEL key-down to the input so one character or emoji span before the
		// cursor is removed the same way the keyboard would do it.
		KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);  
		et_text.onKeyDown(KeyEvent.KEYCODE_DEL, e);
	}
}
