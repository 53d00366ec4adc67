/*
 * Draws three rows from a NumericWheelAdapter, with the selected item at full opacity between its
 * dimmed neighbours, and changes the selection on touch release. Every selection change goes
 * through setCurrentItem, which wraps in cyclic mode and clamps otherwise.
 */
package com.talrinor.payments.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：显示当前项及上下各一项，上下滑动或点击上下两项换项。
 */
public class WYPWheelView extends View {

	public int textSize = 24;

	private NumericWheelAdapter adapter = null;
	private boolean cyclic = false;
	private String label = null;
	private int currentItem = 0;
	private float downY = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WYPWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// With 12 items, cyclic index -1 becomes (-1 % 12 + 12) % 12 = 11, and non-cyclic 15
		// clamps to 11; an adapter must be set first.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	// 第index项的文字，非循环时越界为空
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (cyclic)
			return adapter.getItem((index % count + count) % count);
		return index < 0 || index >= count ? "" : adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(textSize * 6, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int row = getHeight() / 3;
		paint.setTextSize(textSize);
		for (int i = -1; i <= 1; i++) {
			paint.setAlpha(i == 0 ? 255 : 96);
			String text = itemText(currentItem + i);
			if (i == 0 && label != null)
				text += label;
			// The baseline centres the text in its row: a row of 48 and size 24 put the top row's
			// baseline at 0 + (48 + 24) / 2 = 36.
			canvas.drawText(text, getWidth() / 2, row * (i + 1) + (row + textSize) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int row = Math.max(1, getHeight() / 3);
			float moved = event.getY() - downY;
			// A drag of more than a quarter row moves by the number of rows dragged, opposite to
			// the finger: a row of 48 and a drag of +100 give -2. Otherwise a tap on the top row
			// steps -1, the middle 0 and the bottom +1.
			int steps = Math.abs(moved) > row / 4 ? -Math.round(moved / row) : (int) (event.getY() / row) - 1;
			setCurrentItem(currentItem + steps);
		}
		// Consuming every event is what lets the matching ACTION_UP reach this view.
		return true;
	}
}
