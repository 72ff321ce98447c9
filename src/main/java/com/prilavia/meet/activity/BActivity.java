/*
 * Abstract base for FragmentActivity screens. onCreate runs a fixed chain of hooks that subclasses
 * override: the layout from getLayoutId, receiver registration, initViews, loadData, bindListeners
 * and finally setupTitleBar. One broadcast receiver closes the activity on the "finishAll" action
 * and passes any other action registered through addFilterActions to onReceiveBroadcast. The title
 * bar is filled from overridable getters, and every title control it wires reports to onClick.
 * MobclickAgent sessions follow onResume and onPause.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.umeng.analytics.MobclickAgent;

import unnamed.HttpCallback2;
import unnamed.ImageLoader;

public abstract class BActivity extends FragmentActivity implements View.OnClickListener,HttpCallback2 {
	
	public Context activity;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	private TextView leftTitleText, centerTitleText, rightTitleText1, rightTitleText2;
	private ImageView leftTitleIcon, rightTitleIcon1, rightTitleIcon2;
	
	/**
	 * Shared by every subclass. "finishAll" closes this activity; any other matched action goes to
	 * the subclass hook.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("finishAll".equals(intent.getAction())){
				finish();
			}
			else{
				onReceiveBroadcast(context, intent);
			}
			
		}
	};
	

	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		activity = this;
		// A layout id of 0 skips setContentView, and then hasNoTitleBar finds no top_title unless
		// content was set elsewhere.
		if(getLayoutId()!=0){
			setContentView(getLayoutId());
		}
		registerFinishReceiver();
		initViews();
		loadData();
		bindListeners();
		// Runs last so the title bar sees the views set up by the earlier hooks.
		setupTitleBar();
		
	}
	
	protected void bindListeners(){
		
	}
	
	private void registerFinishReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishAll");
		addFilterActions(intentFilter);
		// If registration throws, the receiver is unregistered and registered again; a second
		// failure is swallowed and leaves the activity with no receiver.
		try {
			registerReceiver(finishReceiver, intentFilter);
		} catch (Exception e) {
			try{
			unregisterReceiver(finishReceiver);
			registerReceiver(finishReceiver, intentFilter);
			}catch(Exception e1){
			}
		}
	}
	
	/**
	 * Subclasses add actions here; each added action is delivered to onReceiveBroadcast.
	 */
	public void addFilterActions(IntentFilter filter){
		
	}
	
	/**
	 * 所有的被广播的事件都会回调这个方法
	 * @param context
	 * @param intent
	 */
	protected void onReceiveBroadcast(Context context, Intent intent){
		
	}

	protected void initViews() {
		
	}

	/**
	 * 从各种地方获取界面要显示的内容
	 */
	protected void loadData() {
		
	}
	
	/**
	 * 初始化标题栏
	 */
	private void setupTitleBar(){
		// When the layout has no top_title, none of the title fields are assigned and they stay
		// null.
		if(!hasNoTitleBar()){
			leftTitleText = (TextView) findViewById(R.id.tv_title_left);
			leftTitleIcon = (ImageView) findViewById(R.id.iv_title_left);
			centerTitleText = (TextView) findViewById(R.id.tv_title_center);
			
			rightTitleText1 = (TextView) findViewById(R.id.tv_title_right1);
			rightTitleText2 = (TextView) findViewById(R.id.tv_title_right2);
			
			rightTitleIcon1 = (ImageView) findViewById(R.id.iv_title_right1);
			rightTitleIcon2 = (ImageView) findViewById(R.id.iv_title_right2);
			
			View lineView = findViewById(R.id.view_line);
			
			if(showTitleLine()){
				lineView.setVisibility(View.VISIBLE);
			}
			else{
				lineView.setVisibility(View.GONE);
			}
			
			if(showLeftIcon()){
				// An icon id of 0 keeps the layout's own image, but the left icon is still shown
				// and clickable.
				if(getLeftIcon()!=0)
					leftTitleIcon.setImageResource(getLeftIcon());
				leftTitleIcon.setVisibility(View.VISIBLE);
				leftTitleIcon.setOnClickListener(this);
			}else{
				leftTitleIcon.setVisibility(View.GONE);
			}
			
			//设置文字
			if(getLeftTitle()!=null){
				leftTitleText.setText(getLeftTitle());
				leftTitleText.setVisibility(View.VISIBLE);
				leftTitleText.setOnClickListener(this);
			}else{
				leftTitleText.setVisibility(View.GONE);
			}
			
			if(getCenterTitle()!=null){
				centerTitleText.setText(getCenterTitle());
				centerTitleText.setVisibility(View.VISIBLE);
			}else{
				centerTitleText.setVisibility(View.GONE);
			}
			
			if(getRightIcon1()!=0){
				rightTitleIcon1.setImageResource(getRightIcon1());
				rightTitleIcon1.setVisibility(View.VISIBLE);
				rightTitleIcon1.setOnClickListener(this);
			}else{
				rightTitleIcon1.setVisibility(View.GONE);
			}
			
			if(getRightIcon2()!=0){
				rightTitleIcon2.setImageResource(getRightIcon2());
				rightTitleIcon2.setVisibility(View.VISIBLE);
				rightTitleIcon2.setOnClickListener(this);
			}else{
				rightTitleIcon2.setVisibility(View.GONE);
			}
			
			// A right text title wins over the icon at the same position: when getRightTitle1 is
			// non-null, icon 1 is hidden even if getRightIcon1 gave an image.
			if(getRightTitle1()!=null){
				rightTitleText1.setText(getRightTitle1());
				rightTitleText1.setVisibility(View.VISIBLE);
				rightTitleText1.setOnClickListener(this);
				rightTitleIcon1.setVisibility(View.GONE);
			}else{
				rightTitleText1.setVisibility(View.GONE);
			}
			
			if(getRightTitle2()!=null){
				rightTitleText2.setText(getRightTitle2());
				rightTitleText2.setVisibility(View.VISIBLE);
				rightTitleText2.setOnClickListener(this);
				rightTitleIcon2.setVisibility(View.GONE);
			}else{
				rightTitleText2.setVisibility(View.GONE);
			}
		}
	}

	protected boolean showTitleLine() {
		return true;
	}

	protected boolean showLeftIcon(){
		return true;
	}
	
	protected int getLeftIcon(){
		return 0;
	}
	
	protected String getLeftTitle(){
		return null;
	}
	
	protected String getCenterTitle(){
		return null;
	}
	
	protected String getRightTitle1(){
		return null;
	}
	
	protected String getRightTitle2(){
		return null;
	}
	
	protected int getRightIcon1(){
		return 0;
	}
	
	protected int getRightIcon2(){
		return 0;
	}

	protected boolean hasNoTitleBar(){
		// The title bar is detected by the presence of top_title in the current content.
		return findViewById(R.id.top_title)==null;
	}
	
	protected abstract int getLayoutId();
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The receiver is unregistered here and again in onDestroy. The second unregisterReceiver
	 * throws because the receiver is no longer registered, and the empty catch absorbs that.
	 */
	@Override
	public void finish() {
		try {
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	

	/**
	 * These bodies do nothing beyond the isFinishing check; subclasses put their handling in
	 * overrides.
	 */
	@Override
	public void onSuccess(Response<? extends Result> response) {
		if(isFinishing()){
			return;
		}
	}
	
	@Override
	public void onData(Object originData) {
		if(isFinishing()){
			return;
		}
	}
	

	@Override
	public void onFailure(Throwable ex, int errCode, String errMsg) {
		if(isFinishing()){
			return;
		}
	}
}
