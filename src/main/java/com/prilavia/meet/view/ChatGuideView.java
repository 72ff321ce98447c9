/*
 * Collapsible tip bar for a chat screen showing prompts about the chat partner. setTarget has to
 * come before loadGuide, since userId names the cache file and targetId goes into the request.
 * loadGuide uses the per-user cache file when the last fetch is under a day old, otherwise it
 * fetches the purpose and declaration texts, then caches and timestamps them. showGuide opens the
 * menu and posts Handler message 1010 to close it after three seconds; refresh taps cycle the tips
 * and restart that timer.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.StringUtils;
import unnamed.UserPrefs;

public class ChatGuideView extends LinearLayout implements View.OnClickListener{

	private ImageButton switchButton;
	private LinearLayout guideMenu;
	private boolean menuOpen;
	/**
	 * Index of the tip on screen, advanced by the refresh button.
	 */
	private int guideIndex = 0;
	private String userId;
	ArrayList<String> guideItems;
	private long targetId;
	Context context;
	/**
	 * Unlike the attribute constructors, this one does not call initView, so no layout is inflated
	 * and no child views are bound.
	 */
	public ChatGuideView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ChatGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chat_guide_menu_view, this,true);
		bindViews();
	}
	
	public void loadGuide(){
		// Null means the cache file was missing or unreadable, which forces a fetch below.
		guideItems = loadCache("chat_guide");
		//((当前的时间-上次保存缓存的时间)    大于一天    或者    聊天指南缓存为空)  
		if (isCacheExpired() || guideItems == null) {
			//重新请求
			fetchGuide();
		} else {
			//使用缓存
			Log.v("log", "local chat guide size:"+guideItems.size());
			// An empty cached list hides the bar instead of showing blank text.
			if (guideItems.size() > 0) {
				contentText.setText(guideItems.get(0));
				showGuide();
			} else {
				hideGuide();
			}
		}
		
	}
	
	public void setTarget(String userId,long targetId){
		this.userId = userId;
		this.targetId = targetId;
	}
	
	private void bindViews(){
		
		findViewById(R.id.ll_refresh).setOnClickListener(this);
		switchButton = (ImageButton) findViewById(R.id.ibtn_switch);
		switchButton.setOnClickListener(this);
		guideMenu = (LinearLayout) findViewById(R.id.llGuideMenu);
		contentText = (TextView) findViewById(R.id.tv_guide_content);

		hideGuide();
	}
	
	final void showGuide(){
		// Tips not loaded yet, or an empty list, leave the menu unchanged.
		if(guideItems != null && guideItems.size()>0){
			// Removing a pending close first makes the three-second timer count from this opening.
			handler.removeMessages(1010);
			menuOpen = true;
			guideMenu.setVisibility(View.VISIBLE);
			switchButton.setBackgroundResource(R.drawable.meet_detail_menu_opend);//切换menu的icon
			handler.sendEmptyMessageDelayed(1010,3000);//3秒后关闭guide
		}
		
	}
	
	final void hideGuide(){
		menuOpen = false;
		guideMenu.setVisibility(View.GONE);
		switchButton.setBackgroundResource(R.drawable.meet_detail_menu_closed);
	}
	
	TextView contentText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_refresh:
			//刷新聊天指南
			MobclickAgent.onEvent(context, "Chat_Detail_ChatTips_Refresh");
			handler.removeMessages(1010);//清除handler里的1010的message
			handler.sendEmptyMessageDelayed(1010,3000);//重新发送，3秒后关闭guide
			//轮流显示guide
			if (guideItems != null && guideItems.size() > 0) {
				// Wraps to the first tip after the last, e.g. with 2 tips the index goes 0, 1, 0.
				if (guideIndex < guideItems.size() - 1)
					guideIndex++;
				else
					guideIndex = 0;
				contentText.setText(guideItems.get(guideIndex));
			}
			break;
		case R.id.ibtn_switch:
			//关闭聊天指南或者打开聊天指南
			if (menuOpen)
				hideGuide();
			else
				showGuide();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Serializes the list to cacheDir/userId_key; any failure is only logged.
	 */
	private void saveCache(String key, ArrayList<String> data) {//保存缓存到本地
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(new File(context.getCacheDir(), userId + "_" + key)));//如果本地聊天指南已经存在了，覆盖掉
			out.writeObject(data);//写入这次请求的guide
			out.flush();
			out.close();
		} catch (Exception e) {
			Analytics.warn("log", e, "");
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> loadCache(String key) {//从指定文件中读取
		// Stays null if the file is missing or reading fails; when the stored object is of another
		// type, the file is also deleted.
		ArrayList<String> object = null;
		try {
			ObjectInputStream in = new ObjectInputStream(//读取本地缓存的guide数据
					new FileInputStream(new File(context.getCacheDir(),
							userId + "_" + key)));
			object = (ArrayList<String>) in.readObject();//读取缓存的guide数据
			if (object == null)
				object = new ArrayList<String>();//为null的话，创建个空的ArrayList出来
		} catch (Exception e) {
			if (e instanceof ClassCastException) { // 数据结构不符时删除旧缓存
				new File(context.getCacheDir(), userId + "_" + key).delete();
			}
		}
		return object;
	}

	//  聊天指南，网络请求
	private void fetchGuide() {
		LoginManager.getInstance().requestChatGuide(context, targetId, new HttpCallback2() {

			@Override
			public void onSuccess(Object object) {
				String jsonStr = (String) object;//json数据
				try {
					JSONObject jObj = new JSONObject(jsonStr);
					// A missing result array, an empty one or malformed JSON throws JSONException,
					// which is logged and leaves the bar unchanged.
					JSONArray json = jObj.getJSONArray("result");
					// The new tips replace those of the expired cache.
					guideItems = new ArrayList<String>();
					
					JSONObject obj = json.getJSONObject(0);//只取第一个数据而已
					
					if (obj == null) {//空了的话隐藏小箭头
						hideGuide();
						return;
					}
					// Each key is read in its own try, so a missing one does not drop the other.
					String purpose = null, declaration = null;
					try {
						purpose = obj.getString("purpose");
					} catch (Exception e) {
					}
					try {
						declaration = obj.getString("declaration");
					} catch (Exception e) {
					}
					if (!StringUtils.isEmpty(purpose))
						guideItems.add(purpose);
					
					if (!StringUtils.isEmpty(declaration))
						guideItems.add(declaration);
					
					// The time is saved even when no tip was found, so within the next day
					// loadGuide reads any older cache file, or fetches again if there is none.
					UserPrefs.getInstance(context).setChatGuideTime(
							System.currentTimeMillis());//保存现在的时间，到时候用来判断超不超过上次保存的时间
					// With no tips, no cache is written and the bar keeps its state.
					if (guideItems.size() > 0) {
						contentText.setText(guideItems.get(0));
						saveCache("chat_guide", guideItems);//保存到指定文件中
						showGuide();
					}
				} catch (JSONException e) {
					Analytics.error("log", e, "[chatGuide]");
				}
			}

			@Override
			public void onResponse(Response<? extends Result> response) {
			}

			// Failure and raw-response callbacks do nothing, so the bar keeps its prior state.
			@Override
			public void onFailure(Throwable throwable, int resultCode,
					String errorMessage) {

			}
		});
	}
	
	/**
	 * True once more than 86,400,000 ms (24 hours) have passed since the stored fetch time.
	 */
	private boolean isCacheExpired(){
		return System.currentTimeMillis()
				- UserPrefs.getInstance(context).getChatGuideTime() > 60 * 60 * 24 * 1000;
	}
	
	/**
	 * Created with no Looper argument, so messages run on the thread that built the view, which is
	 * where the delayed close touches the views.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// 关闭聊天指南
				hideGuide();
				break;
			default:
				break;
			}
		}
	};

}
