/*
 * Shows the buy records of one product in a pull-to-refresh list, loaded page by page. onStart
 * resets to page 1 and loads. Pulling down reloads page 1 and replaces the adapter items, while
 * scrolling to the end loads the next page and appends it. GetRecordListTask reads the shared
 * currentPage, mIsStart and itemid fields, and on completion updates the page and data flags that
 * drive the list's footer state.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetInvestRecordListService;
import com.sollenor.yitongjin.util.ExceptionHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvestRecordActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.invest_record_list)
	private PullToRefreshListView mPullListView;

	/**
	 * Format for the last-updated label, which is set after init and after every load.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True when the pending load replaces the list from page 1; false when it appends a further
	 * page.
	 */
	private boolean mIsStart = true;
	protected int currentPage = 1;
	protected int sortType = 0;
	private ListView mListView;
	private InvestRecordAdapter recordAdapter;
	private boolean getSucc = true;
	/**
	 * Cleared when the first page comes back empty, which switches the list to its no-data state;
	 * only onStart sets it back.
	 */
	private boolean hasData = true;
	/**
	 * Cleared when the loaded page equals the total page count, or when an appended page is empty;
	 * scroll loading does nothing while it is false.
	 */
	private boolean hasMoreData = true;
	
	private String itemid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_record);
		ViewUtils.inject(this);
		
		initTitle();
		initView();
		// Runs before onStart's first load, so itemid is set by the time GetRecordListTask reads
		// it.
		setContext();
	}

	private void initTitle() {
		mTitle.setTitle("购买记录");
		mTitle.setTitleColor();
		
		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						InvestRecordActivity.this.finish();
					}
				});
	}

	public void initView() {
		// More rows are loaded by scrolling to the end, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		recordAdapter = new InvestRecordAdapter(this);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(recordAdapter);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						new GetRecordListTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (hasMoreData) {
							mIsStart = false;
							// The page advances before the request; a failed load steps it back.
							currentPage++;
							new GetRecordListTask().execute();
						}
					}
				});
		setLastUpdateTime();
	}
	
	private void setContext() {
		itemid = getIntent().getStringExtra("baseId");
	}

	@Override
	public void onStart() {
		// Every return to the screen restarts from page 1 with both data flags reset.
		mIsStart = true;
		currentPage = 1;
		hasData = true;
		hasMoreData = true;
		new GetRecordListTask().execute();
		super.onStart();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private class GetRecordListTask
			extends
			AsyncTask<Void, Void, GetInvestRecordListService.Response> {

		@Override
		protected GetInvestRecordListService.Response doInBackground(
				Void... params) {
			try {
				GetInvestRecordListService service = new GetInvestRecordListService(
						getApplicationContext());
				service.setCurrentPage(currentPage);
				service.setProductId(itemid);
				return service.execute();
			} catch (Exception e) {
				Log.e(G.tag("InvestFragment"),
						ExceptionHelper.stackTraceToString(e));
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(
				GetInvestRecordListService.Response result) {
			if (result != null) {
				getSucc = true;
				Log.d(G.tag("Dev"),
						"Show loan item list at here.");
				hasMoreData = true;
				// Example: with totalPage 3, loading page 3 stops further paging; a first page
				// with totalPage 1 stops it at once.
				if(currentPage==result.getTotalPage()){
					hasMoreData = false;
				}
				if (!result.getDataList().isEmpty()) {
					// A first-page load clears old rows before adding, so a refresh does not
					// duplicate items; later pages only append.
					if (mIsStart) {
						recordAdapter
								.clearItems();
						recordAdapter
								.addItems(result
										.getDataList());
						recordAdapter
								.notifyDataSetChanged();
					} else {
						Log.d("TestFragment", "load:"
								+ result.getDataList()
										.size());
						recordAdapter
								.addItems(result
										.getDataList());
						recordAdapter
								.notifyDataSetChanged();
					}
				} else {
					// An empty first page marks no data; an empty later page only ends paging.
					if (mIsStart) {
						hasData = false;
					} else {
						hasMoreData = false;
					}
				}
			} else {
				getSucc = false;
				// Only an appended page is rolled back, so the next scroll load retries the same
				// page.
				if (!mIsStart) {
					currentPage--;
				}
				Log.e(G.tag("Dev"),
						"Failed to load loan item list.");
			}
			mPullListView.setPullDownResult(getSucc);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// No-data state takes precedence over the more-data footer state.
			if (!hasData) {
				mPullListView.setHasData(hasData);
			} else {
				mPullListView.setHasMoreData(hasMoreData);
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
