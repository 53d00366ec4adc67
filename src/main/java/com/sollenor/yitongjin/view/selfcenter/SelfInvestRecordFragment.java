/*
 * Shows a paged, pull-to-refresh list of the user's investment records, of one of two kinds picked
 * by the "hello" argument. onStart and pull-down request page 1; pull-up requests currentPage+1.
 * Each request runs a GetInvestRecordTask that posts the session token and page number in the
 * background, parses the JSON reply and then either replaces or appends the adapter's rows. The
 * trigger and the task share mIsStart, currentPage, hasData and hasMoreData, so these fields must
 * be set before execute(). onActivityCreated runs initView before onStart, so the adapter and
 * mActivity exist when the first task finishes.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.SelfInvestR;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.TimeUtil;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInvestRecordFragment extends Fragment{

	private static final String TAG = "TestFragment";
	private View mParent;
	/**
	 * Used as the index when the fragment was created without arguments, which yields type 1.
	 */
	private int defaultIndex = 1;
	private String hello;
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private boolean mIsStart = true;
	private static final int mLoadDataCount = 6;
	private int mCurIndex = 0;
	private FragmentActivity mActivity;
	protected SelfInvestRecordAdapter adapter; 
	
	/**
	 * The 1-based page most recently requested; a failed append moves it back so the same page is
	 * asked for again.
	 */
	protected int currentPage = 1;
	protected int sortType = 0;
	protected boolean isOnlyInvesting = false;
	private boolean isAuto = false;
	private int type;
	
	private boolean getSucc = true;
	private boolean hasData = true;
	private boolean hasMoreData = true;
	/**
	 * Scratch list refilled on each successful reply before its contents are copied into the
	 * adapter.
	 */
	private List<SelfInvestR> investlist = new ArrayList<SelfInvestR>();
	
	static SelfInvestRecordFragment newInstance(int num) {
		SelfInvestRecordFragment newFragment = new SelfInvestRecordFragment();
		Bundle args = new Bundle();
		args.putInt("hello", num);
		newFragment.setArguments(args);
		
		return newFragment;
	}
	
	@Override
	public void onStart() {
		// Resets to the first page each time the fragment starts, so coming back to it reloads the
		// list from the top.
		isAuto = true;
		mIsStart = true;
		currentPage = 1;
		hasData = true;
		hasMoreData = true;
		new GetInvestRecordTask().execute();
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, TAG + "-----onCreate");
		
		Bundle arg = getArguments();
		int index;
		
		if (arg != null) {
			index = arg.getInt("hello");
		} else {
			index = defaultIndex;
		}
		
		// Any index other than 1 gives type 2, for example newInstance(0) or newInstance(5).
		if(index == 1)
		{
			type = 1;
		}else
		{
			type = 2;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_selfinvest_record_fragment, container,
				false);
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.invest_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		initView();
		Log.d(TAG, "Activity Created");
	}
	
	public void initView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mCurIndex = mLoadDataCount;
		adapter = new SelfInvestRecordAdapter(getActivity());
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(adapter);
		
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						isAuto = false;
						currentPage=1;
						new GetInvestRecordTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						isAuto = false;
						// The page is advanced before the request; onPostExecute undoes this if
						// the page could not be loaded.
						currentPage+=1;
						new GetInvestRecordTask().execute();
					}
		});
		
		setLastUpdateTime();
	}

	private String formatDateTime(long time) {
		// A time of zero yields an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private class GetInvestRecordTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			
			String tokenid = ((WZDApplication) mActivity
					.getApplicationContext()).getSession().get("tokenid");
			
			try {
				List<NameValuePair> nameparam;
				String url;
				// Type 1 posts status=0 and type 2 posts type=1 to their own endpoints; both then
				// add the user token and the page number.
				if(type == 1)
				{
					url = "https://www.lending-service.example/app/home/wsklist.html";
					nameparam = new ArrayList<NameValuePair>();
					nameparam.add(new BasicNameValuePair("status", "0"));
				}else
				{
					url = "https://www.lending-service.example/app/home/sklist.html";
					nameparam = new ArrayList<NameValuePair>();
					nameparam.add(new BasicNameValuePair("type", "1"));
				}
				nameparam.add(new BasicNameValuePair("userId", tokenid));
				nameparam.add(new BasicNameValuePair("page", String.valueOf(currentPage).toString()));
				
				result = MyHttpClient.post(MyHttpClient.getHttpClient(mActivity), url,"",nameparam);
				
				Log.d("SelfInvestRecordActivity", "result:" + result);

				// The connection-error marker is mapped to "NOTCONNECTED" and an empty reply to
				// "FAILED", so onPostExecute can branch on these marker strings and treat any
				// other text as JSON.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("SelfInvestRecordActivity", "New Work Conneted Failed");
					result = "NOTCONNECTED";
				} else if (result == null || "".equals(result)) {
					result = "FAILED";
				}
			} catch (Exception e) {
				Log.e("SelfInvestRecordActivity",
						ExceptionHelper.stackTraceToString(e));
				// Any exception thrown while building or sending the request ends up as the same
				// "FAILED" marker.
				result = "FAILED";
			}
			return result;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			try {
				// Only the JSON branch sets getSucc back to true; each marker branch leaves it
				// false so that a failed append rolls back the page below.
				getSucc = false;
				hasData = true;
				hasMoreData = true;
				if (result.equals("FAILED")) {
					Log.d("SelfInvestRecordActivity", "Failed");
					MyDialog.showAlertDialog(mActivity, "获取数据失败，请稍后再试");
				} else if (result.equals("NOTCONNECTED")) {
					Log.d("SelfInvestRecordActivity", "NOTCONNECTED");
					MyDialog.showConNetDialog(mActivity);
				} else if (result.equals("NOTLOGIN")) {
					Log.d("SelfInvestRecordActivity", "NOTLOGIN");
					MyDialog.showReloginDialog(mActivity);
				} else 
				{
					getSucc = true;
					// holds only the records of the page just loaded
					investlist.clear();
					
					// The reply is expected to look like
					// {"borrowPage":{"result":[...]},"totalPage":n}; a missing key throws
					// JSONException, which is caught below.
					JSONArray jsonArray = new JSONObject(result).getJSONObject("borrowPage").getJSONArray("result");//获得json对象数组
					int total = new JSONObject(result).getInt("totalPage");
					//设置是否有分页
					if(total == currentPage)
					{
						hasMoreData = false;
					}
					// An empty first page clears the rows and marks the list as having no data,
					// while an empty later page only means that no more pages exist.
					if (jsonArray == null || jsonArray.length() <= 0 ) {//判空
						if(mIsStart) adapter.clearItems();
						adapter.notifyDataSetChanged();
						if(mIsStart)
						{
							hasData = false;
						}
						else
						{
							hasMoreData = false;
						}
					}
					else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataRoot = jsonArray.getJSONObject(i);
							SelfInvestR sr = new SelfInvestR();
							sr.setSelf_investrecord_product(dataRoot.getString("borrow_name"));
							// Type 2 maps tender_time, account, apr and repaymentAccount; for
							// example, apr "8.5" is shown as "8.5%". Type 1 places interest in the
							// amount field and capital in the rate field, and both are formatted
							// with two decimals.
							if(type==2)
							{
								sr.setSelf_investrecord_time(TimeUtil.getStrTime(dataRoot.getString("tender_time")));
								sr.setSelf_investrecord_inum(String.format("%.2f",dataRoot.getDouble("account")));
								sr.setSelf_investrecord_rate(new StringBuilder(String.valueOf(dataRoot.getString("apr"))).append("%").toString());
								sr.setSelf_invest_repaymentAccount(String.format("%.2f",dataRoot.getDouble("repaymentAccount")));
							}
							else
							{
								sr.setSelf_investrecord_inum(String.format("%.2f",dataRoot.getDouble("interest")));
								sr.setSelf_investrecord_time(TimeUtil.getStrTime(dataRoot.getString("addtime")));
								sr.setSelf_invest_repaymentAccount(String.format("%.2f",dataRoot.getDouble("repayAccount")));
								sr.setSelf_investrecord_rate(String.format("%.2f",dataRoot.getDouble("capital")));
							}
							investlist.add(sr);
						}
						if(mIsStart)
						{
							// Clearing the adapter before adding turns a refresh into a
							// replacement; the adapter copies the records, so investlist can be
							// cleared on the next reply.
							adapter.clearItems();
							adapter.addItems(investlist);
							adapter.notifyDataSetChanged();
						}
						else
						{
							adapter.addItems(investlist);
							adapter.notifyDataSetChanged();	
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure counts as unsuccessful but shows no dialog; only the log records
				// it.
				getSucc = false;
				Log.e("SelfInvestRecordActivity", "Failed to Parse Result");
			}
			// If page 2 had been advanced to 3 and failed, this returns it to 2, so the next
			// pull-up retries page 3.
			if (!getSucc && !mIsStart) {
				currentPage--; // 这一页没取到，下次再取
			}
			mPullListView.setPullDownResult(getSucc);
			// Both completion calls are made because either gesture may have started this task.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			
			// hasData is false only after an empty first page; otherwise the footer shows whether
			// more pages remain.
			if(!hasData) mPullListView.setHasData(hasData);
			else
			{
				mPullListView.setHasMoreData(hasMoreData);
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
