/*
 * Shows a paged list of loan items with pull-down refresh and loading of further pages. Both
 * refresh callbacks and onStart set currentPage and mIsStart, then start GetLoanItemListTask,
 * which fetches that page in the background. On the main thread the task then replaces or extends
 * the adapter's items. It also sets the getSucc, hasData and hasMoreData flags that tell the pull
 * list which footer state to show. Tapping a row opens the detail screen for that item.
 */
package com.sollenor.yitongjin.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetLoanItemListService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.LoanItemDetailActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.loanitemlist.LoanItemListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvestFragment extends Fragment {
	
	private FragmentActivity mActivity;
	private View mParent;

	public int type;
	@ViewInject(R.id.title)
	private TitleView mTitle;

	private ListView mListView;
	private LoanItemListAdapter itemListAdapter;

	@ViewInject(R.id.invest_list)
	private PullToRefreshListView mPullListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True means the next result replaces the list (first page); false means it is appended as a
	 * further page.
	 */
	private boolean mIsStart = true;

	/**
	 * One-based page number; it is shared between the callbacks and the task, and is reset to 1 on
	 * refresh and on onStart.
	 */
	protected int currentPage = 1;

	protected int sortType = 0;
	protected boolean isOnlyInvesting = false;
	/**
	 * Results of the most recent load: whether it succeeded, whether page 1 had any items, and
	 * whether more pages remain.
	 */
	private boolean getSucc = true;
	private boolean hasData = true;
	private boolean hasMoreData = true;

	public static InvestFragment newInstance(int index) {
		InvestFragment f = new InvestFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);

		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_invest, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		ViewUtils.inject(this, mParent); //注入view和事件

		initTitle();

		initView();
	}

	private void initTitle() {
		mTitle.setTitle(R.string.title_invest);
		mTitle.setTitleColor();
		mTitle.hiddenLeftButton();
		
		int screenWidth=Integer.parseInt(((WZDApplication) mActivity.getApplicationContext()).getSession().get("screenWidth"));
	 
		 // On narrow screens (500 px wide or less) the title text is set to 20sp.
		 if(screenWidth<=500){
			TextView textView=(TextView)mParent.findViewById(R.id.title_text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		 }
		}

	public void initView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		itemListAdapter = new LoanItemListAdapter();
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(itemListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("InvestMent", "Clicked Item ID: " + id);
				// Takes the item id from the row's itemid TextView; the adapter id argument is
				// only logged.
				TextView lidView = (TextView) view.findViewById(R.id.itemid);
				String lid = lidView.getText().toString();
				Intent intent = new Intent();
				intent.setClass(mActivity, LoanItemDetailActivity.class);
				intent.putExtra("item_id", lid);
				startActivity(intent);
			}
		});
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// 刷新时
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						new GetLoanItemListTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						// The page is moved forward before the request; onPostExecute moves it
						// back if that request fails.
						currentPage++;
						new GetLoanItemListTask().execute();
					}
				});
		setLastUpdateTime();
	}

	@Override
	public void onStart() {
		// Resets the paging state so the list always restarts at page 1 when the fragment starts.
		mIsStart = true;
		currentPage = 1;
		hasData = true;
		hasMoreData = true;
		new GetLoanItemListTask().execute();
		super.onStart();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private class GetLoanItemListTask extends
			AsyncTask<Void, Void, GetLoanItemListService.Response> {

		@Override
		protected GetLoanItemListService.Response doInBackground(Void... params) {
			GetLoanItemListService.Response response = null;

			try {
				GetLoanItemListService service = new GetLoanItemListService(
						(WZDApplication) mActivity.getApplicationContext());
				service.setCurrentPage(currentPage);
				Log.d("TestFragment", "currentPage:" + currentPage);
				if (isOnlyInvesting) {
					service.setStatus(1);
				}

				response = service.execute();
			} catch (Exception e) {
				Log.e(G.tag("InvestFragment"),
						ExceptionHelper.stackTraceToString(e));
			}

			return response;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(GetLoanItemListService.Response result) {
			if (null != result) {
				Log.d(G.tag("Smith"),
						"Show loan item list at here.");

				getSucc = true;
				hasMoreData = true;
				// Reaching the last page reported by the server ends paging; for example, on page
				// 3 of 3 hasMoreData becomes false.
				if (currentPage == result.getTotalPage()) {
					hasMoreData = false;
				}

				if (!result.getDataList().isEmpty()) {
					if (mIsStart) {
						itemListAdapter.clearItems();
						itemListAdapter.addItems(result.getDataList()); 
						itemListAdapter.notifyDataSetChanged();
					} else {
						Log.d("TestFragment",
								"load:" + result.getDataList().size());
						itemListAdapter.addItems(result.getDataList());
						itemListAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page means there is no data at all; an empty later page only
					// means the pages have run out.
					if (mIsStart) {
						hasData = false;
					} else {
						hasMoreData = false;
					}
				}
			} else {
				getSucc = false;
				// A failed load-more undoes the increment, so the next pull-up asks for the same
				// page again.
				if (!mIsStart) {
					currentPage--;
				}
				Log.e(G.tag("Smith"),
						"Failed to load loan item list.");
			}
			
			// Both refresh indicators are completed whichever gesture started the load.
			mPullListView.setPullDownResult(getSucc);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// The no-data state takes priority; the more-data state is applied only when page 1
			// had items.
			if ((!hasData)) {
				mPullListView.setHasData(hasData);
			} else {
				mPullListView.setHasMoreData(hasMoreData);
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
