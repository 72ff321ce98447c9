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
			if(msg.arg1 == generation){
				AniProgressBar.super.setProgress(msg.what);
			}
		}
	};

	private volatile int generation;
	
	@Override
	public synchronized void setProgress(final int progress) {
		// ProgressBar's constructor calls this before handler is assigned; there is nothing to
		// animate yet.
		if(handler == null){
			return;
		}
		// Steps from 0 to progress*5 about once per millisecond; setProgress(20) posts 0 through
		// 100.
		final int gen = ++generation;
		new Thread(){
			public void run() {
				for(int i=0;i<=progress*5;i++){
					if(gen != generation){
						return;
					}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(handler.obtainMessage(i, gen, 0));
				}
			}
		}.start();
	}
	/**
	 * Same times-five scale as setProgress, applied at once; a running setProgress animation stops.
	 */
	public void setSuperProgress(int i) {
		generation++;
		super.setProgress(i*5);
	}
}
