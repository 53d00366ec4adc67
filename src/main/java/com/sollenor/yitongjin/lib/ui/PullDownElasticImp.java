/*
 * Inflates the header shown above PullDownScrollView and sets its arrow, progress bar and hint
 * text for each pull state. The scroll view reads the header view and its measured height when it
 * is attached, then calls changeElasticState and setLastUpdateText as the pull goes on.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollenor.yitongjin.R;

/**
 * PullDownScrollView 下拉时露出的头部（refresh_top_item）：箭头、进度条、提示和上次更新时间
 */
public class PullDownElasticImp {

	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	static final int DONE = 3;

	private View mLayout;
	private View mArrow;
	private View mProgressBar;
	private TextView mHint;
	private TextView mTime;

	public PullDownElasticImp(Context context) {
		mLayout = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		mArrow = mLayout.findViewById(R.id.head_arrowImageView);
		mProgressBar = mLayout.findViewById(R.id.head_progressBar);
		mHint = (TextView) mLayout.findViewById(R.id.refresh_hint);
		mTime = (TextView) mLayout.findViewById(R.id.refresh_time);
		// Measuring with unspecified specs gives the header's natural height before it is
		// attached; getElasticHeight returns that height.
		mLayout.measure(0, 0);
		changeElasticState(DONE);
	}

	View getElasticLayout() {
		return mLayout;
	}

	int getElasticHeight() {
		return mLayout.getMeasuredHeight();
	}

	void changeElasticState(int state) {
		mArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow flips upside down only when a release would start a refresh.
		mArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mHint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else if (state == REFRESHING) {
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else {
			// PULL_TO_REFRESH and DONE share the normal hint.
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}

	void setLastUpdateText(String text) {
		mTime.setText(text);
	}
}
