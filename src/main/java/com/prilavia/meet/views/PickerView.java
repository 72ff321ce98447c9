package com.prilavia.meet.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling single-column text picker (birthday year, month and day). The selected text sits in
 * the middle, larger and darker than its neighbours. Dragging moves the texts; on release the
 * picker settles on the nearest one and tells the select listener its text.
 */
public class PickerView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private List<String> data = new ArrayList<String>();
	private int selected;
	private onSelectListener selectListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize;
	private float minTextSize;
	private int itemHeight;
	/** Pixels the texts are moved down from their rest position. */
	private float offset;
	private float lastY;
	private ValueAnimator settleAnimator;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
		minTextSize = maxTextSize * 0.65f;
		itemHeight = (int) (maxTextSize * 2);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Replaces the texts; the selected index is kept, or moved to the last text if beyond it. */
	public void setData(List<String> data) {
		this.data = data == null ? new ArrayList<String>() : data;
		if (selected >= this.data.size()) {
			selected = Math.max(this.data.size() - 1, 0);
		}
		offset = 0;
		invalidate();
	}

	/** Selects the text at index without telling the listener. */
	public void setSelected(int index) {
		if (index < 0 || index >= data.size()) {
			return;
		}
		selected = index;
		offset = 0;
		invalidate();
	}

	/** The selected text, or null when there is no data. */
	public String getCurrentData() {
		return data.isEmpty() ? null : data.get(selected);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			float distance = Math.min(Math.abs(y - centerY) / (itemHeight * half), 1f);
			paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * distance);
			paint.setColor(distance < 0.5f / half ? Color.rgb(0x33, 0x33, 0x33) : Color.GRAY);
			paint.setAlpha((int) (255 * (1 - distance * 0.8f)));
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Steps the selection each time a text passes the middle; the ends do not move on.
			while (offset > itemHeight / 2f && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && selected < data.size() - 1) {
				selected++;
				offset += itemHeight;
			}
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		}
		return true;
	}

	/** Animates the texts back to rest, then reports the selected text. */
	private void settle() {
		settleAnimator = ValueAnimator.ofFloat(offset, 0);
		settleAnimator.setDuration(200);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		settleAnimator.start();
		if (selectListener != null) {
			selectListener.onSelect(data.get(selected));
		}
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
