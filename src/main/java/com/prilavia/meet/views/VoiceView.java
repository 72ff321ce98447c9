package com.prilavia.meet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Recording indicator of the voice-record screens: a row of level bars moving on both sides of the
 * elapsed seconds ("3s"). start() restarts the count at 0s and animates the bars, stop() freezes
 * them and the count, clear() flattens the bars and shows 0s again. The settings screen style
 * (SetisSetting(true)) draws the seconds under the bars, in dark text.
 */
public class VoiceView extends View {
	private static final int BARS = 6;
	private static final long FRAME = 100;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String secondText = "0s";
	private boolean isSetting;
	private boolean running;
	private int second;
	/** Animation frames since start(); ten frames make one second. */
	private int frame;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Checked so a frame already posted before stop() ends the chain.
			if (!running) {
				return;
			}
			frame++;
			if (frame % (1000 / FRAME) == 0) {
				second++;
				secondText = second + "s";
			}
			invalidate();
			postDelayed(this, FRAME);
		}
	};

	public VoiceView(Context context) {
		super(context);
		init();
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		applyStyle();
	}

	/** true switches to the settings screen style: dark seconds text drawn under the bars. */
	public void SetisSetting(boolean isSetting) {
		this.isSetting = isSetting;
		applyStyle();
		invalidate();
	}

	private void applyStyle() {
		barPaint.setColor(isSetting ? Color.rgb(0xFF, 0x6E, 0x8C) : Color.WHITE);
		textPaint.setColor(isSetting ? Color.DKGRAY : Color.WHITE);
	}

	/** Restarts the count at 0s and animates the bars until stop(). */
	public void start() {
		removeCallbacks(tick);
		second = 0;
		frame = 0;
		secondText = "0s";
		running = true;
		invalidate();
		postDelayed(tick, FRAME);
	}

	/** Freezes the bars and the count where they are. */
	public void stop() {
		running = false;
		removeCallbacks(tick);
	}

	/** Flattens the bars and shows 0s again. */
	public void clear() {
		second = 0;
		frame = 0;
		secondText = "0s";
		invalidate();
	}

	/** Shows text in place of the elapsed seconds. */
	public void setSecond(String text) {
		secondText = text;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float barWidth = 3 * density;
		float gap = 4 * density;
		float maxBar = 24 * density;
		float textWidth = textPaint.measureText(secondText) + 2 * gap;
		float cx = getWidth() / 2f;
		float barsY = isSetting ? getHeight() / 3f : getHeight() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textY = isSetting ? getHeight() * 0.8f : barsY;
		canvas.drawText(secondText, cx, textY - (fm.ascent + fm.descent) / 2, textPaint);
		// In the settings style the bars form one row in the middle; otherwise they leave room for
		// the seconds text between the two halves.
		float inner = isSetting ? gap / 2 : textWidth / 2;
		for (int i = 0; i < BARS; i++) {
			// Bars wave along the row while running; at frame 0 they are flat dots.
			float level = frame == 0 ? 0.1f : 0.25f + 0.75f * Math.abs((float) Math.sin((frame + i * 2) * 0.6));
			float h = Math.max(barWidth, maxBar * level);
			float x = inner + i * (barWidth + gap);
			canvas.drawRect(cx + x, barsY - h / 2, cx + x + barWidth, barsY + h / 2, barPaint);
			canvas.drawRect(cx - x - barWidth, barsY - h / 2, cx - x, barsY + h / 2, barPaint);
		}
	}
}
