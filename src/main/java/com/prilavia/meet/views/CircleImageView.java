package com.prilavia.meet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar ImageView cropped to the largest circle that fits its content area, with an optional
 * ring of borderColor drawn over the edge. No ring is drawn until a border colour is set.
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx, cy, radius;
	private int borderColor = 0;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Colour of the ring around the picture, for example 0xff666666; 0 (transparent) hides it.
	 */
	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int contentW = w - getPaddingLeft() - getPaddingRight();
		int contentH = h - getPaddingTop() - getPaddingBottom();
		cx = getPaddingLeft() + contentW / 2f;
		cy = getPaddingTop() + contentH / 2f;
		radius = Math.max(0, Math.min(contentW, contentH) / 2f);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderColor != 0) {
			// The stroke is centred on its path, so it is pulled in by half its width to stay
			// inside the circle.
			borderPaint.setColor(borderColor);
			canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
		}
	}

	/** Width of the ring in pixels. */
	public void setBorderWidth(int width) {
		borderPaint.setStrokeWidth(width);
		invalidate();
	}
}
