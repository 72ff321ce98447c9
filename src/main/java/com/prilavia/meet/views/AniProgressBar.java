package com.prilavia.meet.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AniProgressBar extends ProgressBar{
	public AniProgressBar(Context context) {
		super(context);
	}

	public AniProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AniProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Created on the constructing thread, so values posted from the worker thread are applied on
	 * that thread's looper.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AniProgressBar.super.setProgress(msg.what);
		}
	};
	
	@Override
	public synchronized void setProgress(final int progress) {
		// Steps from 0 to progress*5-1 about once per millisecond; setProgress(20) posts 0 through
		// 99.
		new Thread(){
			public void run() {
				for(int i=0;i<progress*5;i++){
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(i);
				}
			}
		}.start();
	}
	/**
	 * Same times-five scale as setProgress, applied at once.
	 */
	public void setSuperProgress(int i) {
		super.setProgress(i*5);
	}
}
