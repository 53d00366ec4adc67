/*
 * Stacks an inflated header above a content view that the subclass builds, hides the header with a
 * negative top margin, and reveals it by scrolling the whole layout to negative scrollY.
 * onInterceptTouchEvent claims a downward drag only when the subclass reports its content at the
 * top; onTouchEvent then moves the layout and switches the header hints, and release either starts
 * a refresh or springs back. The listener must end each pull-down refresh or load-more with the
 * matching complete method, since each REFRESHING state blocks new starts and the two exclude each
 * other.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sollenor.yitongjin.R;

/**
 * 下拉刷新、加载更多的基类，T 为里面可刷新的 View（如 ListView）
 * 头部布局在可见区域之上，下拉时整体滚动把它露出来；加载更多由子类（滚动到底部）触发
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Both callbacks run synchronously on the UI thread from startRefreshing and startLoading,
	 * after the state is already REFRESHING.
	 */
	public interface OnRefreshListener<V extends View> {
		// 下拉刷新
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);
		// 上拉加载更多
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	// 头部/底部的状态
	static final int RESET = 0;
	static final int PULL_TO_REFRESH = 1;
	static final int RELEASE_TO_REFRESH = 2;
	static final int REFRESHING = 3;
	/**
	 * These two are footer-only states; canLoadMore is false in them, so loading stays off until
	 * setHasMoreData(true) or setHasData(true) puts the state back to RESET.
	 */
	static final int NO_MORE_DATA = 4;
	static final int NO_DATA = 5;

	/**
	 * Milliseconds for animated scrolls; a duration of 0 makes smoothScrollTo jump instead.
	 */
	private static final int SCROLL_DURATION = 150;
	/**
	 * Finger travel is divided by this, so a 250 px pull scrolls the layout 100 px.
	 */
	private static final float OFFSET_RADIO = 2.5f;

	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private View mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	/**
	 * Measured once in the constructor; it is both the release threshold and the scroll target
	 * while refreshing.
	 */
	private int mHeaderHeight;
	boolean mScrollLoadEnabled = false;
	private boolean mPullDownResult = true;
	/**
	 * Only ever RESET or REFRESHING; the drag-time hints are shown through setHeaderState without
	 * touching this field.
	 */
	private int mPullDownState = RESET;
	int mPullUpState = RESET;
	// 上次在底部自动加载时列表的条数，-1: 还没有（下拉刷新后重新算）
	int mLoadedAtCount = -1;
	private boolean mIsBeingDragged = false;
	private float mLastY;
	private int mTouchSlop;
	private Scroller mScroller;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderArrow = mHeader.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		// Both specs are 0, which is UNSPECIFIED, so the header reports its natural height before
		// any layout pass; the negative margin below needs it now.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();

		// 头部在上方，用负的 margin 藏起来，下面的 View 占满
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With scrollY at -mHeaderHeight the header is exactly fully visible.
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, lp);
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the content take all the space left by the zero-height net
		// header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setHeaderState(RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Must be true only when the content cannot scroll further up, or a downward drag is stolen
	 * from the content.
	 */
	protected abstract boolean isReadyForPullDown();

	// 加载更多的状态显示在子类的 footer 上
	protected abstract void setFooterState(int state);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	// 上拉拖动加载：调用者都关掉它，用滚动到底部加载（setScrollLoadEnabled）
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	// 本次下拉刷新是否成功，成功时收起前提示"刷新成功"
	public void setPullDownResult(boolean ok) {
		mPullDownResult = ok;
	}

	/**
	 * false sets a terminal footer state, true returns to RESET so scrolling to the bottom can
	 * load again.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mPullUpState = hasMoreData ? RESET : NO_MORE_DATA;
		setFooterState(mPullUpState);
	}

	public void setHasData(boolean hasData) {
		mPullUpState = hasData ? RESET : NO_DATA;
		setFooterState(mPullUpState);
	}

	// 延迟 delayMillis 后开始下拉刷新
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing(smoothScroll ? SCROLL_DURATION : 0);
			}
		}, delayMillis);
	}

	/**
	 * Calls are ignored unless a pull-down refresh is running. The state resets at once, but on
	 * success the header keeps the success hint for 500 ms before it resets and scrolls back; the
	 * scroll is skipped if the header is no longer shown.
	 */
	public void onPullDownRefreshComplete() {
		if (mPullDownState != REFRESHING) {
			return;
		}
		mPullDownState = RESET;
		if (mPullDownResult) {
			mHeaderHint.setText(R.string.pull_to_refresh_header_hint_success);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setHeaderState(RESET);
				if (getScrollY() < 0) {
					smoothScrollTo(0, SCROLL_DURATION);
				}
			}
		}, mPullDownResult ? 500 : 0);
	}

	/**
	 * Ignored unless a load-more is running; the footer returns to its normal hint.
	 */
	public void onPullUpRefreshComplete() {
		if (mPullUpState != REFRESHING) {
			return;
		}
		mPullUpState = RESET;
		setFooterState(RESET);
	}

	/**
	 * The state is set before the listener runs, so a listener that completes synchronously is not
	 * ignored. mLoadedAtCount goes to -1 so the refreshed list may auto-load even at its old row
	 * count. Released at -150 with a 100 px header, the layout animates back to -100.
	 */
	private void startRefreshing(int duration) {
		if (mPullDownState == REFRESHING) {
			return;
		}
		mPullDownState = REFRESHING;
		mLoadedAtCount = -1;
		setHeaderState(REFRESHING);
		smoothScrollTo(-mHeaderHeight, duration);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	// 开始加载更多（滚动到底部）
	protected void startLoading() {
		if (mPullUpState == REFRESHING || mPullDownState == REFRESHING) {
			return;
		}
		mPullUpState = REFRESHING;
		setFooterState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * False while loading, after NO_MORE_DATA or NO_DATA, and during a pull-down refresh.
	 */
	boolean canLoadMore() {
		return mPullUpState == RESET && mPullDownState != REFRESHING;
	}

	/**
	 * The arrow turns 180 degrees past the threshold and is replaced by the progress bar while
	 * refreshing; RESET and PULL_TO_REFRESH share the normal hint.
	 */
	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == RELEASE_TO_REFRESH) {
			mHeaderHint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else if (state == REFRESHING) {
			mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}

	// 底部布局（pull_to_load_footer）按状态显示提示
	static void updateFooter(View footer, int state) {
		TextView hint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
		// GONE rather than INVISIBLE, so the idle footer does not reserve room for the bar.
		footer.findViewById(R.id.pull_to_load_footer_progressbar)
				.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case REFRESHING:
			hint.setText(R.string.pushmsg_center_load_more_ongoing_text);
			break;
		case NO_MORE_DATA:
			hint.setText(R.string.pushmsg_center_no_more_msg);
			break;
		case NO_DATA:
			hint.setText(R.string.pushmsg_center_no_msg);
			break;
		default:
			hint.setText(R.string.pull_to_refresh_header_hint_normal2);
		}
	}

	/**
	 * Aborting first lets a new target replace a running animation; otherwise invalidate leads to
	 * computeScroll, which steps the Scroller frame by frame.
	 */
	private void smoothScrollTo(int y, int duration) {
		mScroller.abortAnimation();
		if (duration == 0) {
			scrollTo(0, y);
		} else {
			mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), duration);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// mLastY moves to the slop point whether or not the drag is claimed, so the slop
			// distance is never added to the pull. Returning true sends later events to
			// onTouchEvent.
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mPullDownState != REFRESHING && isReadyForPullDown()) {
					mIsBeingDragged = true;
				}
				mLastY = ev.getY();
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return mIsBeingDragged;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				return false;
			}
			// Example: scrollY 0, mLastY 100, finger at 107 gives 7 / 2.5 = 2.8, truncated to 2,
			// so y is -2 and mLastY becomes 105, keeping 2 px for the next move. Without this
			// carry, 2 px moves would each truncate to 0 and never scroll.
			int y = getScrollY() - (int) ((ev.getY() - mLastY) / OFFSET_RADIO);
			// 只记下已用掉的距离，取整舍去的部分留给下一次移动
			mLastY += (getScrollY() - y) * OFFSET_RADIO;
			// Pushing back up stops at 0, so this layout never scrolls its content past the top.
			y = Math.min(0, y);
			scrollTo(0, y);
			setHeaderState(-y > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			// CANCEL is handled like UP, so a cancelled gesture past the threshold still
			// refreshes; exactly mHeaderHeight springs back.
			if (-getScrollY() > mHeaderHeight) {
				startRefreshing(SCROLL_DURATION);
			} else {
				setHeaderState(RESET);
				smoothScrollTo(0, SCROLL_DURATION);
			}
			return true;
		}
		return false;
	}
}
