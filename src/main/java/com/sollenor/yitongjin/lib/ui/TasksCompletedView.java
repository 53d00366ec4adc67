/*
 * Draws a filled circle, a full background ring and a progress arc that starts at twelve o'clock,
 * with optional text in the middle. setProgress and tsetProgress store the values and either set
 * the progress at once or animate it from 0 over one second, redrawing on each frame. mApr decides
 * the text layout: a negative value shows only the percentage, otherwise the rate sits above a
 * sold line.
 */
package com.sollenor.yitongjin.lib.ui;

import java.text.DecimalFormat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sollenor.yitongjin.R;

/**
 * 圆环进度：实心圆 + 底环 + 进度环，中间显示进度百分比（首页还显示年化利率）
 */
public class TasksCompletedView extends View {

	private Paint mCirclePaint;
	private Paint mSRingPaint;
	private Paint mRingPaint;
	private Paint mTextPaint;
	private float mRadius;
	private float mRingRadius;
	private double mProgress;	// 百分比 0~100
	private double mApr = -1;	// 年化利率，小于 0 时不显示
	private boolean mShowText;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView);
		mRadius = a.getDimension(R.styleable.TasksCompletedView_radius, 80);
		float strokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
		// The ring stroke is centred on its path, so adding half the stroke width makes its inner
		// edge meet the filled circle.
		mRingRadius = mRadius + strokeWidth / 2;

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(a.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF));
		mSRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSRingPaint.setStyle(Paint.Style.STROKE);
		mSRingPaint.setStrokeWidth(strokeWidth);
		mSRingPaint.setColor(a.getColor(R.styleable.TasksCompletedView_sringColor, 0xFFDDDDDD));
		mRingPaint = new Paint(mSRingPaint);
		mRingPaint.setColor(a.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFF8800));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(a.getDimension(R.styleable.TasksCompletedView_textSize, 30));
		mTextPaint.setColor(a.getColor(R.styleable.TasksCompletedView_textColor, 0xFFFF8800));
		a.recycle();
	}

	/**
	 * @param percent 进度百分比
	 * @param animate 是否从 0 动画增长到 percent
	 * @param showText 是否在中间显示文字
	 */
	public void setProgress(double percent, boolean animate, boolean showText) {
		// Passing -1 as the rate hides the rate line.
		tsetProgress(-1, percent, animate, showText);
	}

	// 同 setProgress，另在中间显示年化利率 apr
	public void tsetProgress(double apr, double percent, boolean animate, boolean showText) {
		// The rate and the text flag change at once, even when the progress itself animates.
		mApr = apr;
		mShowText = showText;
		if (animate) {
			ValueAnimator animator = ValueAnimator.ofFloat(0, (float) percent);
			animator.setDuration(1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animator yields Float values, which widen to the double field.
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			mProgress = percent;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
		RectF oval = new RectF(cx - mRingRadius, cy - mRingRadius, cx + mRingRadius, cy + mRingRadius);
		canvas.drawArc(oval, 0, 360, false, mSRingPaint);
		// The sweep is 3.6 degrees per percent, so 25 gives 90 degrees; the start angle of -90 is
		// the top.
		canvas.drawArc(oval, -90, (float) (mProgress * 3.6), false, mRingPaint);
		if (!mShowText) {
			return;
		}
		// The cast truncates, so 99.9 shows as 99%.
		String percent = (int) mProgress + "%";
		if (mApr < 0) {
			// The y given is the text baseline, so moving it a third of the text size below the
			// centre brings the single line roughly to the middle.
			canvas.drawText(percent, cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
		} else {
			// Trailing zeros are dropped, so 12.50 shows as 12.5% and 12.0 as 12%.
			canvas.drawText(new DecimalFormat("0.##").format(mApr) + "%", cx, cy, mTextPaint);
			canvas.drawText("已售" + percent, cx, cy + mTextPaint.getTextSize(), mTextPaint);
		}
	}
}
