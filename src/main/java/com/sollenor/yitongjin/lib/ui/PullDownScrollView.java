/*
 * Lays out content vertically below a header that is inserted at index 0 and hidden by a negative
 * top margin; dragging down while the content sits at its top moves that margin. mState is
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH while dragging and REFRESHING after a release past the
 * threshold. A short release or finishRefresh returns it to DONE. Pulling works only after
 * setPullDownElastic has run and when the content is the child right after the header.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可下拉刷新的容器：里面放一个 ScrollView（或其他内容），
 * 内容在顶部时下拉露出 PullDownElasticImp 的头部，松开后回调 RefreshListener
 */
public class PullDownScrollView extends LinearLayout {

	/**
	 * The header moves one pixel for every two pixels of finger travel.
	 */
	private static final int RATIO = 2;
	private static final int SCROLL_DURATION = 300;

	private RefreshListener mRefreshListener;
	private PullDownElasticImp mElastic;
	private int mHeadHeight;
	private int mState = PullDownElasticImp.DONE;
	private float mStartY;
	private int mTouchSlop;
	private Scroller mScroller;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	// 设置下拉头部，放在最上面并隐藏
	public void setPullDownElastic(PullDownElasticImp elastic) {
		mElastic = elastic;
		mHeadHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight);
		// A margin of minus the header height places it just above the visible area.
		lp.topMargin = -mHeadHeight;
		addView(elastic.getElasticLayout(), 0, lp);
	}

	// 刷新结束：显示更新时间并收起头部
	public void finishRefresh(String text) {
		if (mElastic == null) {
			return;
		}
		mElastic.setLastUpdateText(text);
		mState = PullDownElasticImp.DONE;
		mElastic.changeElasticState(mState);
		scrollHeadTo(-mHeadHeight);
	}

	private int getHeadTop() {
		return ((LayoutParams) mElastic.getElasticLayout().getLayoutParams()).topMargin;
	}

	private void setHeadTop(int top) {
		View head = mElastic.getElasticLayout();
		LayoutParams lp = (LayoutParams) head.getLayoutParams();
		lp.topMargin = top;
		head.setLayoutParams(lp);
	}

	private void scrollHeadTo(int top) {
		// The Scroller only animates a number; computeScroll copies each step into the header's
		// top margin, and postInvalidate keeps frames coming until it finishes.
		mScroller.startScroll(0, getHeadTop(), 0, top - getHeadTop(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeadTop(mScroller.getCurrY());
			postInvalidate();
		}
	}

	// 内容已在顶部才能下拉
	private boolean canPullDown() {
		// Child 1 is the content because the header was inserted at index 0.
		return mElastic != null && mState != PullDownElasticImp.REFRESHING
				&& getChildCount() > 1 && getChildAt(1).getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over the gesture only after a downward move larger than the touch slop, so
			// taps and upward scrolls still reach the content.
			return ev.getY() - mStartY > mTouchSlop && canPullDown();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == PullDownElasticImp.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with a 100-pixel header, dragging 100 pixels gives -50 and
			// pull-to-refresh, and dragging 250 gives 25 and release-to-refresh. Only the lower
			// bound is clamped.
			int top = (int) ((ev.getY() - mStartY) / RATIO) - mHeadHeight;
			setHeadTop(Math.max(top, -mHeadHeight));
			mState = top >= 0 ? PullDownElasticImp.RELEASE_TO_REFRESH : PullDownElasticImp.PULL_TO_REFRESH;
			mElastic.changeElasticState(mState);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is treated like a release, so it can also start a refresh.
			if (mState == PullDownElasticImp.RELEASE_TO_REFRESH) {
				mState = PullDownElasticImp.REFRESHING;
				mElastic.changeElasticState(mState);
				// The header settles fully visible while refreshing, and touches are ignored until
				// finishRefresh.
				scrollHeadTo(0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				mState = PullDownElasticImp.DONE;
				mElastic.changeElasticState(mState);
				scrollHeadTo(-mHeadHeight);
			}
			break;
		}
		return true;
	}

	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
