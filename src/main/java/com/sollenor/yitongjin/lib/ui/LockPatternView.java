/*
 * Draws a 3x3 grid of points and turns a finger drag into an ordered list of cells, reporting
 * start, each added cell, completion and clearing to an OnPatternListener. onTouchEvent and
 * handleMove append cells through addCellToPattern, which keeps mPattern and mPatternDrawLookup in
 * step, and onDraw paints lines, rings and arrows from those two structures. Cell geometry comes
 * from onSizeChanged, so hit testing and drawing only line up once the view has a size.
 * setDisplayMode switches the pattern to the red scheme until the next clearPattern.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollenor.yitongjin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势图案控件 (参照 AOSP 的 LockPatternView 精简而来)
 */
public class LockPatternView extends View {

	/**
	 * Picked from the aspect XML attribute in the constructor and applied in onMeasure.
	 */
	private static final int ASPECT_SQUARE = 0; // 宽高取较小者
	private static final int ASPECT_LOCK_WIDTH = 1; // 固定宽度, 高度取较小者
	private static final int ASPECT_LOCK_HEIGHT = 2; // 固定高度, 宽度取较小者

	// 点击判定区域占格子的比例
	private static final float HIT_FACTOR = 0.6f;

	/**
	 * 九宫格中的一个点, 每个位置只有一个实例
	 */
	public static class Cell {
		/**
		 * One shared instance per position, built once, so Cell.of always returns the same object
		 * for a position and cells can be compared with ==.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * Row and column must each be 0 to 2; any other value throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/** 图案显示方式: 正常 / 错误(红色) */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells in the order they were entered; the capacity is 9 because a cell can appear at most
	 * once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Indexed [row][column] and true for each cell already in mPattern; it is used to reject
	 * repeat hits and to colour used points.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * Last touch position, drawn as a loose line end from the final cell while mPatternInProgress
	 * is true.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private boolean mPatternInProgress = false;
	private DisplayMode mDisplayMode = DisplayMode.Correct;

	/**
	 * One third of the view's width and height, set in onSizeChanged and 0 before the first
	 * layout.
	 */
	private float mSquareWidth;
	private float mSquareHeight;
	private int mAspect;

	private int mLineColor, mBtnNormal, mBtnTouched;
	private int mCircleNormal, mCircleGreen, mCircleRed;
	private int mArrowGreen, mArrowRed;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		// Any value other than lock_width or lock_height, including a missing attribute, falls
		// back to square.
		if ("lock_width".equals(aspect)) {
			mAspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspect)) {
			mAspect = ASPECT_LOCK_HEIGHT;
		} else {
			mAspect = ASPECT_SQUARE;
		}
		mLineColor = a.getColor(R.styleable.LockPatternView_line, Color.GREEN);
		mBtnNormal = a.getColor(R.styleable.LockPatternView_btnNormal, Color.WHITE);
		mBtnTouched = a.getColor(R.styleable.LockPatternView_btnTouched, Color.GREEN);
		mCircleNormal = a.getColor(R.styleable.LockPatternView_circleNormal, Color.LTGRAY);
		mCircleGreen = a.getColor(R.styleable.LockPatternView_circleGreen, Color.GREEN);
		mCircleRed = a.getColor(R.styleable.LockPatternView_circleRed, Color.RED);
		mArrowGreen = a.getColor(R.styleable.LockPatternView_arrowGreenUp, Color.GREEN);
		mArrowRed = a.getColor(R.styleable.LockPatternView_arrowRedUp, Color.RED);
		a.recycle();
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Also resets the display mode to Correct, so a red pattern turns normal as soon as the next
	 * touch-down arrives.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mSquareWidth = w / 3f;
		mSquareHeight = h / 3f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Only the sizes in the specs are used, not their modes. For example, 1080 by 1600
		// measures 1080 by 1080 when square, also 1080 by 1080 with lock_width, and 1080 by 1600
		// with lock_height.
		switch (mAspect) {
		case ASPECT_SQUARE:
			width = height = Math.min(width, height);
			break;
		case ASPECT_LOCK_WIDTH:
			height = Math.min(width, height);
			break;
		case ASPECT_LOCK_HEIGHT:
			width = Math.min(width, height);
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes no touches and leaves the current pattern and display as they
		// are.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			Cell hit = checkForNewHit(x, y);
			if (hit != null) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
				addCellToPattern(hit);
			} else if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Historical points are replayed first, so a fast swipe that crossed a point between
			// two delivered events still registers it, in order.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleMove(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that never reached a point reports nothing on release.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					// The listener receives the view's own list, not a copy; the next clearPattern
					// empties it.
					mOnPatternListener.onPatternDetected(mPattern);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel discards the pattern and reports it as cleared, never as detected.
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds the free point under (x, y). When that point is two steps from the last one along a
	 * row, column or diagonal, the skipped point between them is added first unless it is already
	 * used.
	 */
	private void handleMove(float x, float y) {
		Cell hit = checkForNewHit(x, y);
		if (hit == null) {
			return;
		}
		if (mPattern.isEmpty()) {
			// 从空白处开始滑入第一个点
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		} else {
			// 跨过中间点时把中间点补上
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = hit.row - last.row;
			int dColumn = hit.column - last.column;
			// A gap cell exists only when neither offset is 1. For example, (0,0) to (0,2) adds
			// (0,1), and (0,0) to (2,2) adds (1,1), but (0,0) to (1,2) adds nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					addCellToPattern(middle);
				}
			}
		}
		addCellToPattern(hit);
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	/**
	 * Returns null when either axis misses every hit zone or when the cell is already in the
	 * pattern.
	 */
	private Cell checkForNewHit(float x, float y) {
		int row = getHit(y, mSquareHeight);
		int column = getHit(x, mSquareWidth);
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		return Cell.of(row, column);
	}

	/**
	 * Only the central 60% of each cell counts. With 300-pixel cells the zones are 60..240,
	 * 360..540 and 660..840, so a position of 250 returns -1.
	 */
	private int getHit(float pos, float square) {
		float hitSize = square * HIT_FACTOR;
		float offset = (square - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float start = offset + square * i;
			if (pos >= start && pos <= start + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private float centerX(int column) {
		return mSquareWidth * column + mSquareWidth / 2f;
	}

	private float centerY(int row) {
		return mSquareHeight * row + mSquareHeight / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ring radius is 35% of the smaller cell side; line width, ring stroke, centre dot and
		// arrows are all scaled from it.
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.35f;
		boolean wrong = mDisplayMode == DisplayMode.Wrong;

		// 连线
		if (!mPattern.isEmpty()) {
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					mPath.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (mPatternInProgress) {
				// While the finger is still down, the path continues from the last point to the
				// finger.
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(radius * 0.15f);
			mPaint.setColor(wrong ? mCircleRed : mLineColor);
			canvas.drawPath(mPath, mPaint);
		}

		// 九个点: 外圈 + 中心圆点
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean on = mPatternDrawLookup[i][j];
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(radius * 0.08f);
				mPaint.setColor(on ? (wrong ? mCircleRed : mCircleGreen) : mCircleNormal);
				canvas.drawCircle(centerX(j), centerY(i), radius, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(on ? (wrong ? mCircleRed : mBtnTouched) : mBtnNormal);
				canvas.drawCircle(centerX(j), centerY(i), radius * 0.3f, mPaint);
			}
		}

		// 方向箭头: 在每个点的外圈内指向下一个点
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(wrong ? mArrowRed : mArrowGreen);
		// Draws one arrow per consecutive pair, so the last point has none and a single-point
		// pattern has no arrow at all.
		for (int i = 0; i < mPattern.size() - 1; i++) {
			Cell from = mPattern.get(i);
			Cell to = mPattern.get(i + 1);
			// atan2 gives the segment's angle from the x axis, and adding 90 degrees turns the
			// upward-pointing triangle onto that angle. For example, a segment to the right gives
			// 0 + 90, which rotates the tip from up to right.
			float degrees = (float) Math.toDegrees(Math.atan2(centerY(to.row) - centerY(from.row),
					centerX(to.column) - centerX(from.column))) + 90;
			// save and restore stop each arrow's translate and rotate from affecting the next
			// arrow.
			canvas.save();
			canvas.translate(centerX(from.column), centerY(from.row));
			canvas.rotate(degrees);
			mPath.rewind();
			// The triangle sits inside the ring, with its tip at 0.85 of the radius from the
			// centre and its base at 0.55.
			mPath.moveTo(0, -radius * 0.85f);
			mPath.lineTo(-radius * 0.2f, -radius * 0.55f);
			mPath.lineTo(radius * 0.2f, -radius * 0.55f);
			mPath.close();
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}
	}
}
