/*
 * Shows a paged list of successful recharge records, fetched through GetMoneyRecordService with
 * the session tokenid. onStart and a pull-down reset to page 1 and replace the adapter's rows.
 * onPullUpToRefresh advances currentPage and appends rows, but only while hasMoreData holds.
 * mIsStart and currentPage are set before each GetRechargeListTask starts and are read by the
 * background call and by onPostExecute. onPostExecute settles hasData and hasMoreData and reports
 * them to the PullToRefreshListView.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.InvestInfo;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetMoneyRecordService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RechargeListActivity extends BaseActivity {

	private TitleView mTitle;
	
	private ArrayList<InvestInfo> invests = new ArrayList<InvestInfo>();
	private ListView mListView;
	private RechargeAdapter rechargeAdapter = null;
	
	/**
	 * True when the running load is for page 1, so its rows replace the list instead of being
	 * appended.
	 */
	private boolean mIsStart = true;
	protected int currentPage = 1;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * hasMoreData blocks further page requests once the last page, or an empty or failed later
	 * page, has been seen. hasData records whether the first page produced any rows.
	 */
	private boolean hasMoreData = true;
	private boolean getSucc=false;
	private boolean hasData = true;
	
	private PullToRefreshListView invest_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_list);
		findViews();
	}
	
	private void findViews() {
		initTitle();
		
		invest_list = (PullToRefreshListView) findViewById(R.id.invest_list);
		invest_list.setPullLoadEnabled(false);
		invest_list.setScrollLoadEnabled(true);
		
		rechargeAdapter = new RechargeAdapter(this);
		
		mListView = invest_list.getRefreshableView();
		mListView.setAdapter(rechargeAdapter);
		
		invest_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				currentPage = 1;
				new GetRechargeListTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMoreData) {
					mIsStart = false;
					currentPage = currentPage + 1;
					new GetRechargeListTask().execute();
				}
				
			}
		});
		
		setLastUpdateTime();
	}
	
	private void initTitle() {
		mTitle = (TitleView)findViewById(R.id.title);
		mTitle.setTitle(R.string.invest_list_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.string.back, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		// The session must hold a numeric screenWidth, because parseInt throws otherwise. Widths
		// of 500 or less get a 20sp title.
		if (Integer
				.parseInt(getApplicationContext().getSession()
						.get("screenWidth")) <= 500) {
			TextView title=(TextView)findViewById(R.id.title_text);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads page 1 every time the activity becomes visible, including on return from another
		// screen.
		mIsStart = true;
		currentPage = 1;
		new GetRechargeListTask().execute();
	}
	
	private class GetRechargeListTask extends AsyncTask<Void, Void, GetMoneyRecordService.Response> {

		@Override
		protected GetMoneyRecordService.Response doInBackground(Void... params) {
			// Stays null when the service throws, and onPostExecute treats null as a failed load.
			GetMoneyRecordService.Response response = null;
			try {
				GetMoneyRecordService service=new GetMoneyRecordService(getApplicationContext());
				final String tokenid=getApplicationContext().getSession().get(
						"tokenid");
				service.setTokenid(tokenid);
				service.setType("recharge_success");
				service.setCurrentPage(currentPage);
				response = service.execute();
			} catch (Exception e) {
				Log.e(G.tag("InvestFragment"), ExceptionHelper.stackTraceToString(e));
			}
			return response;
		}

		@Override
		protected void onPostExecute(GetMoneyRecordService.Response result) {
			// Both flags start true for each result and are narrowed below.
			hasData = true;
			hasMoreData = true;
			
			if (result != null) {
				getSucc = true;
				if (mIsStart) {
					invests.clear();
				}
				invests = (ArrayList<InvestInfo>) result.getRechargeList();
				
				if (invests == null || invests.size() <= 0) {
					if (mIsStart) {
						hasData = false;
					} else {
						hasMoreData = false;
					}
				} else {
					// With totalPage 3, loading page 3 sets hasMoreData false, so later pull-ups
					// request nothing. If the total never equals currentPage, paging stays open
					// until an empty page arrives.
					int total = result.getTotalPage();
					if (total == currentPage) {
						hasMoreData = false;
					}
					if (mIsStart) {
						rechargeAdapter.clearItems();
						rechargeAdapter.addItems(invests);
						rechargeAdapter.notifyDataSetChanged();
					} else {
						rechargeAdapter.addItems(invests);
						rechargeAdapter.notifyDataSetChanged();
					}
				}
			} else {
				getSucc = false;
				if (mIsStart) {
					hasData = false;
				} else {
					hasMoreData = false;
				}
			}
			
			// Both refresh indicators are closed, whichever direction started the load.
			invest_list.setPullDownResult(getSucc);
			invest_list.onPullDownRefreshComplete();
			invest_list.onPullUpRefreshComplete();
			// When the first page is empty the view gets setHasData(false), and the more-data flag
			// is not passed.
			if (!hasData) {
				invest_list.setHasData(hasData);
			}
			else {
				invest_list.setHasMoreData(hasMoreData);
			}
			setLastUpdateTime();
		}
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		invest_list.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// Zero yields an empty label; any other time is shown as month-day hours:minutes.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
}
