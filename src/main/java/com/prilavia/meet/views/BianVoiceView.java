/*
 * Compound view that shows a frame animation with a running seconds count beside it, both inflated
 * from a layout in init. start() resets the label to 0s, restarts the animation and posts one
 * delayed message; each handled message adds a second, updates the label and posts the next one
 * while isStarting is true. stop() clears that flag and any pending message, which ends the count
 * and halts the animation.
 */
package com.prilavia.meet.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;

public class BianVoiceView extends LinearLayout{
	private ImageView iv_bianvoicetop;
	private TextView tv_bianvoicesecond;
	private AnimationDrawable animation;
	private int second = 0;
	private boolean isStarting = false;
	private static final int MSG_RUN=1;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==MSG_RUN){
				if(isStarting){
					second++;
					tv_bianvoicesecond.setText(second+"s");
					// The tick re-posts itself, so the count runs until stop() clears isStarting
					// or removes the queued message.
					sendEmptyMessageDelayed(MSG_RUN, 1000);
				}
			}
		};
	};

	public BianVoiceView(Context context) {
		super(context);
		init(context);
	}
	public BianVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context){
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bianshengbo, this);
		iv_bianvoicetop=(ImageView) findViewById(R.id.iv_bianvoicetop);
		tv_bianvoicesecond=(TextView) findViewById(R.id.tv_bianvoicesecond);
	}
	public void start(){
		tv_bianvoicesecond.setText("0"+"s");
		iv_bianvoicetop.setImageResource(R.drawable.animation_bianvoice);
		// The drawable resource is cast here, so it must be an AnimationDrawable.
		animation = (AnimationDrawable)iv_bianvoicetop.getDrawable();
		animation.start();
		second = 0;
		isStarting = true;
		// Dropping queued ticks first keeps a repeated start() from running two one-second chains
		// that would each add a second.
		mHandler.removeMessages(MSG_RUN);
		mHandler.sendEmptyMessageDelayed(MSG_RUN, 1000);
	}
	public void stop(){
		isStarting=false;
		mHandler.removeMessages(MSG_RUN);
		// animation stays null until start() has run at least once.
		if(animation != null){
			animation.stop();
		}
	}
	
}
