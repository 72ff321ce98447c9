package com.prilavia.meet.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Water ripple shown around an avatar or a voice button while a call rings or a voice plays:
 * three rings spread from the centre to the edge and fade out, one after another. Nothing is
 * drawn while stopped.
 */
public class CopyWaterView extends View {
	private static final int RINGS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public CopyWaterView(Context context) {
		super(context);
		init();
	}

	public CopyWaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFF7C9A);
	}

	/**
	 * Starts the ripple; a call while it is already running changes nothing.
	 */
	public void start() {
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(2400);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * Ends the ripple and clears the rings; safe to call when it is not running.
	 */
	public void stop() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		phase = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// An infinite animator would otherwise keep running, and holding the view, after its
		// screen is gone.
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animator == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float maxRadius = Math.min(cx, cy);
		// Rings start at 40% of the size so they come out from under the centred avatar.
		float minRadius = maxRadius * 0.4f;
		for (int i = 0; i < RINGS; i++) {
			float f = (phase + (float) i / RINGS) % 1f;
			paint.setAlpha((int) (160 * (1f - f)));
			canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * f, paint);
		}
	}
}
