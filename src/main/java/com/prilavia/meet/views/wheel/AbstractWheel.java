package com.prilavia.meet.views.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prilavia.meet.views.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker showing VISIBLE_ITEMS labels of an adapter, the middle one being the
 * current item. Dragging moves the labels; on release (or a fling) the wheel settles on the
 * nearest item with the interpolator given to setInterpolator. Change listeners hear every change
 * of the current item, from scrolling or from setCurrentItem.
 */
public class AbstractWheel extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 400;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator = new DecelerateInterpolator();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;
	/** Pixels the labels are moved down from their rest position, less than one item each way. */
	private float scrollOffset;
	private float lastY;
	private VelocityTracker velocityTracker;
	private ValueAnimator settleAnimator;

	public AbstractWheel(Context context) {
		super(context);
		init();
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		itemHeight = (int) (textSize * 2.2f);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// The current index is kept; it only shrinks when the new adapter has fewer items.
		int count = getCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** The interpolator of the settle animation after a drag or fling. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, wrapped when cyclic and clamped otherwise, and tells the change listeners if
	 * the item changed. Does nothing without items.
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int normalize(int index) {
		int count = getCount();
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private void changeItem(int index) {
		index = normalize(index);
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (int i = 0; i < getCount(); i++) {
			CharSequence text = adapter.getItemText(i);
			if (text != null) {
				maxWidth = Math.max(maxWidth, textPaint.measureText(text.toString()));
			}
		}
		int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = getCount();
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// During a settle animation the offset can span several items.
		int shift = (int) (scrollOffset / itemHeight);
		for (int i = -half - shift; i <= half - shift; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = normalize(index);
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY) / (itemHeight * half);
			if (distance >= 1f) {
				continue;
			}
			textPaint.setColor(distance < 0.5f / half ? Color.BLACK : Color.GRAY);
			textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
			canvas.drawText(text.toString(), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fling runs on by about a fifth of a second of its speed.
			int extra = event.getAction() == MotionEvent.ACTION_UP ? Math.round(velocity * 0.2f / itemHeight) : 0;
			extra = Math.max(-20, Math.min(20, extra));
			settle(extra);
			break;
		}
		return true;
	}

	/** Moves the labels by dy pixels, stepping the current item each time one passes the middle. */
	private void scrollBy(float dy) {
		scrollOffset += dy;
		while (scrollOffset > itemHeight / 2f) {
			if (!cyclic && currentItem == 0) {
				scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
				break;
			}
			scrollOffset -= itemHeight;
			changeItem(currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2f) {
			if (!cyclic && currentItem == getCount() - 1) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
				break;
			}
			scrollOffset += itemHeight;
			changeItem(currentItem + 1);
		}
		invalidate();
	}

	/** Steps extra items back (positive) or forward, then animates the labels to rest. */
	private void settle(int extra) {
		if (extra != 0) {
			int target = currentItem - extra;
			if (!cyclic) {
				target = Math.max(0, Math.min(getCount() - 1, target));
			}
			int steps = currentItem - target;
			changeItem(target);
			scrollOffset -= steps * itemHeight;
		}
		if (scrollOffset == 0) {
			invalidate();
			return;
		}
		settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.setInterpolator(interpolator);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		settleAnimator.start();
	}
}
