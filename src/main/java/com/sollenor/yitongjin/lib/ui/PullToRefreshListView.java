/*
 * Makes the base's content view a ListView and registers itself as that list's scroll listener.
 * Pull-down is allowed when the list is empty or its first row is fully in view. Load-more starts
 * from onScroll when the last row shows, at most once per arrival at the bottom and row count. The
 * footer is inflated only when scroll loading is enabled.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.sollenor.yitongjin.R;

/**
 * 可下拉刷新、滚动到底部加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	// 滚动到底部自动加载时显示在 ListView 最后的 footer
	private View mLoadMoreFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Runs inside the base constructor, before this subclass's constructor body.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		ListView listView = getRefreshableView();
		// The footer is added once and stays if loading is later disabled; it starts with the
		// current state, and the false argument makes it unselectable.
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_load_footer, listView, false);
			updateFooter(mLoadMoreFooter, mPullUpState);
			listView.addFooterView(mLoadMoreFooter, null, false);
		}
	}

	@Override
	protected void setFooterState(int state) {
		// Before a footer exists, the state lives only in mPullUpState.
		if (mLoadMoreFooter != null) {
			updateFooter(mLoadMoreFooter, state);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// The first row's top at or below the top padding means it is fully scrolled in.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 滚动到最后一项（且列表里有数据）时自动加载更多；停在底部而条数没变（上次加载失败）不再重复加载，离开底部再回来才加载
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListView listView = (ListView) view;
		// With only the footer present, totalItemCount is 1 and dataCount 0, so an empty list
		// never loads more.
		int dataCount = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// Example: 5 rows plus a footer gives 6. Reaching the bottom stores 6 and loads; a failed
		// load leaves 6 and does not repeat; page 2 adding 2 rows makes 8, which loads again.
		if (firstVisibleItem + visibleItemCount < totalItemCount) {
			mLoadedAtCount = -1;
		} else if (mScrollLoadEnabled && dataCount > 0 && canLoadMore() && totalItemCount != mLoadedAtCount) {
			mLoadedAtCount = totalItemCount;
			startLoading();
		}
	}
}
