/*
 * Hand-drawn pill toggle. A click flips mSwitchOn, redraws and notifies the listener, while
 * setInitSwitch changes the state silently. onDraw paints a rounded track, green when on and grey
 * when off, with a white knob at the right or left end.
 */
package com.sollenor.yitongjin.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点击切换开/关, 并通知 OnChangeListener
 */
public class SwitchButton extends View {

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

	/**
	 * Starts off; only performClick and setInitSwitch change it.
	 */
	private boolean mSwitchOn = false;
	private OnChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	public SwitchButton(Context context) {
		super(context);
		// Clickable so that taps reach performClick.
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	/** 设置初始状态, 不通知监听器 */
	public void setInitSwitch(boolean state) {
		mSwitchOn = state;
		invalidate();
	}

	@Override
	public boolean performClick() {
		mSwitchOn = !mSwitchOn;
		invalidate();
		// The listener runs after the flip, so state is the new value.
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
		// super.performClick still runs any OnClickListener, and returns true if one was called.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52x32 dp. resolveSize lets an exact spec, or a smaller at-most spec,
		// override that size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Half the height gives fully round ends and sets the knob's centre offset.
		float r = h / 2f;
		// 底色
		mPaint.setColor(mSwitchOn ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 滑块
		mPaint.setColor(Color.WHITE);
		// The knob's centre sits r from the left edge when off and r from the right edge when on.
		// Its radius is r - 2, leaving a 2 px rim of track colour.
		canvas.drawCircle(mSwitchOn ? w - r : r, r, r - 2, mPaint);
	}
}
