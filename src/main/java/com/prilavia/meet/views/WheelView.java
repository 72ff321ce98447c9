/*
 * Draws a vertical text wheel: the rows sit around the view's centre and a drag offset shifts
 * them. setItems resets the selection to the first row, and onMeasure sizes the view to hold
 * offset rows on each side of the selected one. onTouchEvent shifts scrollOffset and steps
 * selectedIndex each time a row crosses the middle. On release it eases scrollOffset back to 0. No
 * listener is notified; callers read getSeletedIndex.
 */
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
 * Simple wheel list (price dialog): shows the selected item between two lines with offset rows
 * above and below it. Dragging moves the rows and the wheel settles on the nearest one.
 */
public class WheelView extends View {
	private List<String> items = new ArrayList<String>();
	/**
	 * Rows shown on each side of the selected row; the default of 1 gives a three-row wheel.
	 */
	private int offset = 1;
	private int selectedIndex;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;
	/** Pixels the rows are moved down from their rest position. */
	private float scrollOffset;
	private float lastY;
	private ValueAnimator settleAnimator;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Row pitch of 2.4 text sizes; it is also the gap between the two selection lines and the
		// drag distance that steps one row.
		itemHeight = (int) (textSize * 2.4f);
	}

	/** Number of rows shown above and below the selected one. */
	public void setOffset(int offset) {
		this.offset = Math.max(offset, 0);
		requestLayout();
		invalidate();
	}

	/** Replaces the rows and selects the first one. */
	public void setItems(List<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
		selectedIndex = 0;
		scrollOffset = 0;
		invalidate();
	}

	/** Index in the items list of the selected row. */
	public int getSeletedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With offset 1 the wanted height is three rows plus padding; resolveSize lets an exact or
		// smaller parent limit win.
		int height = itemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// One extra row is drawn on each side, so a row sliding in from the edge shows during a
		// drag.
		for (int i = -offset - 1; i <= offset + 1; i++) {
			int index = selectedIndex + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			// The black row is whichever lies within half a row of the centre, so the highlight
			// follows the drag.
			boolean middle = Math.abs(y - centerY) < itemHeight / 2f;
			textPaint.setColor(middle ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// With itemHeight 100 and scrollOffset 130, selectedIndex drops by one and
			// scrollOffset becomes 30. At either end the loop stops, and the clamp below caps the
			// overshoot at half a row.
			while (scrollOffset > itemHeight / 2f && selectedIndex > 0) {
				selectedIndex--;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f && selectedIndex < items.size() - 1) {
				selectedIndex++;
				scrollOffset += itemHeight;
			}
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only scrollOffset is animated; selectedIndex was already settled during the moves.
			settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
			settleAnimator.setDuration(200);
			settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scrollOffset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			settleAnimator.start();
			break;
		}
		return true;
	}
}
