/*
 * Handles phone and password login. After local checks the credentials are posted to the server. A
 * successful result either sends an incomplete account to RegisterActivity2 or stores the user id,
 * manager flag and phone number, saves the user and fetches the conversation list. Every
 * conversation returned is written to the session and user tables on a background thread; the
 * handler then opens HomeActivity, starts the IM manager and closes this screen. A layout listener
 * compares visible window heights to tell when the soft keyboard opens or closes. A finish
 * broadcast closes the screen from elsewhere.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.im.sql.ConversationSqlManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.AnswerhistorylistRequest;
import com.prilavia.meet.request.LoginRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.PhoneTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 登录页面
 */
public class Login1Activity extends BaseActivity{

	private TextView tv_register,tv_forget_password;
	private EditText et_phone,et_password;
	private ImageView iv_close;
	private LinearLayout ll_login;
	private UserInfo userInfo;
	private View ll_base;
	int maxVisibleHeight;   //可见区域的最大高度（键盘收起时）
	int minVisibleHeight;   //可见区域的较低高度（键盘打开时）
	/**
	 * Flips only when a measured height matches a stored one exactly, so the first layout at a new
	 * low height records it without marking the keyboard shown.
	 */
	boolean isKeyboardShow;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login1;
	}

	public static void invoke(Context activity){
		Intent intent = new Intent(activity,Login1Activity.class);
		activity.startActivity(intent);
	}

	@Override
	public void initData() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("finish");
		registerReceiver(mFinishReceiver, intent);
		// ll_base is assigned in initView, which must run first or this call throws a
		// NullPointerException. The listener fires on every layout pass and feeds
		// getKeyboardHeight.
		ll_base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getKeyboardHeight();
			}
		});
		super.initData();
	}
	
	@Override
	protected void onDestroy() {
		// Saved on destroy. A value that was never measured is not saved.
		if (maxVisibleHeight != 0) {
			PreManager.instance(mContext).setMaxKeyHeight(maxVisibleHeight);
		}
		if (minVisibleHeight != 0) {
			PreManager.instance(mContext).setMinKeyHeight(minVisibleHeight);
		}
		// Paired with the registration in initData.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	@Override
	public void listener() {
		tv_forget_password.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		ll_login.setOnClickListener(this);
		
	}

	@Override
	public void initView() {
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		// The password variation masks the typed characters.
		et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_phone.addTextChangedListener(new PhoneTextWatcher(et_phone));
		ll_base = findViewById(R.id.ll_base);
		
		// Prefills the last phone number that a successful login stored through setMobile.
		if(PreManager.instance(mContext).getMobile() != null){
			et_phone.setText(PreManager.instance(mContext).getMobile());
		}
	}
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("finish".equals(intent.getAction())){
				finish();
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_register:
			// Registration gets the trimmed phone text with its inner spaces kept.
			RegisterOneActivity.invoke(mContext,et_phone.getText().toString().trim());
			break;
		case R.id.ll_login:
			// Every space is removed, not just those at the ends, so a number typed with
			// separating spaces is sent as one unbroken string.
			String mobile = et_phone.getText().toString().trim().replaceAll(" ", "");
			String password = et_password.getText().toString().trim();
			login(mobile, password);
			break;
		case R.id.tv_forget_password:
			RetrievePasswordActivity.invoke(mContext);
			break;
		default:
			break;
		}
	}
	
	
	/** 
	 *  登录接口    
	 */
	public void login(final String mobile,String password){
		// Both checks run before any dialog or request, so an empty field only shows a toast.
		if(Utils.isEmpty(mobile)){
			Utils.showToast("手机号码为空");
			return;
		}if(Utils.isEmpty(password)){
			Utils.showToast("密码为空");
			return;
		}
		
		MobclickAgent.onEvent(UUApp.instance, "A1_log_in");
		
		DialogUtils.showDialog(mContext);
		HttpManager.getInstance().post(new LoginRequest(mContext,mobile,password), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int what, ResponseObject<Result> response) {
				super.onSuccess(what, response);
				if(response.code == HttpCode.SUCCESS){
					userInfo = (UserInfo) response.result;
					// Status "1" leaves early, before any preference or database write, so
					// RegisterActivity2 opens without this user being stored.
					if(userInfo.status.equals("1")){
						/**判断用户的信息是否完善**/
						DialogUtils.closeDialog();
						RegisterActivity2.invoke(mContext);
						return;
					}
					// These writes happen only for a complete account, and the stored mobile is
					// what initView prefills next time.
					PreManager.instance(mContext).setIsManager(userInfo.ismanager);
					PreManager.instance(mContext).setUserId(userInfo.userId);
					PreManager.instance(mContext).setMobile(mobile);
					DBAdapter.instance(mContext).insertUserInfo(userInfo);
					//登录成功之后获取所有的聊天
					netGetConversation();
				}else{
					//显示服务器返回的错误信息
					Utils.showToast(response.message);
				}
				// Reached on both the success and the error-code paths, so the dialog is closed
				// even when a toast reports the server message.
				DialogUtils.closeDialog();
			};
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				Utils.showToast("网络不开小差了。。");
				super.onFailure(e, errorNo, strMsg);
				DialogUtils.closeDialog();	
			};
		});
	}
	
	
	/**
	 * 获取所有聊天会话
	 */
	public void netGetConversation(){
		HttpManager.getInstance().post(new AnswerhistorylistRequest(mContext), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int what, ResponseList<? extends Result> response) {
				super.onSuccess(what, response);
				if(response.code == HttpCode.SUCCESS){
					// A dialog covers the database writes that follow.
					DialogUtils.showDialog(mContext);
					final ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>) response.result;
					// An empty or missing list skips the thread and goes straight to the handler.
					if(userInfos == null||userInfos.size()==0){
						handler.sendEmptyMessage(0);
						return;
					}
					// The inserts run off the main thread, and the handler message returns control
					// to the main thread once every record is written.
					new Thread(){
						public void run() {
							for (int i = 0; i < userInfos.size(); i++) {
								//注册聊天会话
								ContentValues c = new ContentValues();
								// Each contact's userId serves as both the session id and the
								// contact id.
								c.put("sessionId", userInfos.get(i).userId+"");
								c.put("contactid", userInfos.get(i).userId+"");
								ConversationSqlManager.insertSessionRecord2(c);
								DBAdapter.instance(mContext).insertUserInfo(userInfos.get(i));
							}
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				super.onFailure(e, errorNo, strMsg);
				// A network failure still goes on to the home screen, only without saved
				// conversations.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there whichever thread sends; the
	 * message's what value is never read.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.showDialog(mContext);
			HomeActivity.invoke(mContext);
			// Sends the communityData broadcast before this screen finishes.
			sendBroadcast(new Intent("communityData"));
			IMManager.getInstance();
			IMManager.getInstance().init(mContext);
			finish();
		}; 
	};
	
	/**
	 * 检测小键盘的高度
	 */
	private void getKeyboardHeight() {
		Rect r = new Rect();
		//获取窗口的可见区域
		ll_base.getWindowVisibleDisplayFrame(r);
		// Example: the first layout measures 1800, which becomes the maximum. The keyboard opens
		// and 1100 is measured, which falls to the last branch and becomes the minimum. The next
		// layout at 1100 matches the minimum and marks the keyboard shown. Closing it brings back
		// 1800, which matches the maximum and marks it hidden.
		int visibleHeight = r.height();  //r的高度。
		if (maxVisibleHeight == 0) {
			//第一次记录的可见高度作为最大值
			maxVisibleHeight = visibleHeight;
		} else if (minVisibleHeight == visibleHeight) {
			if (!isKeyboardShow) {
				Log.i("IM", "键盘打开了");
				isKeyboardShow = true;
			}
		} else if (maxVisibleHeight == visibleHeight) {
			if (isKeyboardShow) {
				Log.i("IM", "键盘关闭了");
				isKeyboardShow = false;
			}
		} else {
			//可见高度既不是最大值也不是已记录的低点时，记录为新的低点
			if (visibleHeight != maxVisibleHeight) {
				// Any height other than the maximum replaces the stored minimum, so a different
				// keyboard height is learned and matched on the following layout.
				minVisibleHeight = visibleHeight;
			} else if (minVisibleHeight == 0) {
				minVisibleHeight = visibleHeight;
			}
		}
	}
}
