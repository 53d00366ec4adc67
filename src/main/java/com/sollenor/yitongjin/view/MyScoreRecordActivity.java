/*
 * Shows the user's score records as a paged, pull-to-refresh list loaded from the server. onStart
 * resets paging and loads page 1. Pulling down reloads page 1, and scrolling to the end loads the
 * next page while more pages remain. GetScoreRecordTask posts the session token and page number in
 * the background. Its onPostExecute parses the JSON into Score objects, then replaces or appends
 * the adapter items according to mIsStart and updates the list's footer state. The listeners and
 * the task coordinate through the shared fields currentPage, mIsStart, hasData and hasMoreData.
 */
package com.sollenor.yitongjin.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Score;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.TimeUtil;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyScoreRecordActivity extends BaseActivity {
	@ViewInject(R.id.score_record_list) private PullToRefreshListView mPullListView;
	@ViewInject(R.id.title) private TitleView mTitle;
	private List<Score> scores = new ArrayList<Score>();
	private ListView mListView;
	private MyScoreRecordAdapter recordAdapter;

	/**
	 * Pattern for the "last updated" label: month-day and hour:minute, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * When true, the next result replaces the adapter contents; when false, it is appended to
	 * them.
	 */
	private boolean mIsStart = true;
	/**
	 * One-based page number sent as the "page" parameter and compared against the server's
	 * totalPage.
	 */
	protected int currentPage = 1;
	protected int sortType = 0;
	/**
	 * Passed to setPullDownResult; it becomes false only when the post returns the
	 * connection-error marker.
	 */
	private boolean getSucc = true;
	/**
	 * Becomes false when the response is null or empty, or when a refresh returns no rows; it then
	 * overrides hasMoreData in the footer.
	 */
	private boolean hasData = true;
	private boolean hasMoreData = true;

	private String itemid;
	public int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_record);
		ViewUtils.inject(this);
		initTitle();
		initView();
		setContext();
	}
	private void initTitle() {
		mTitle.setTitle("积分记录");
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				MyScoreRecordActivity.this.finish();
			}
		});
	}
	public void initView() {
		// Pull-up is off, so the next page is requested by scrolling to the end of the list.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		recordAdapter = new MyScoreRecordAdapter(this);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(recordAdapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				currentPage = 1;
				new GetScoreRecordTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currentPage is incremented before the task starts, so doInBackground reads the
				// new value.
				if (hasMoreData) {
					mIsStart = false;
					currentPage++;
					new GetScoreRecordTask().execute();
				}
			}
		});
		// Sets an initial label before any data has arrived.
		setLastUpdateTime();
	}
	
	private void setContext() {
		itemid=getIntent().getStringExtra("baseId");
	}
	@Override
	public void onStart() {
		// onStart runs each time the screen becomes visible, so returning to it reloads from page
		// 1 with the flags reset.
		mIsStart = true;
		currentPage = 1;
		hasData = true;
        hasMoreData = true;
        new GetScoreRecordTask().execute();
		super.onStart();
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero yields an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private class GetScoreRecordTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
		        nameparams.add(new BasicNameValuePair("userId",getApplicationContext().getSession().get("tokenid")));
		        nameparams.add(new BasicNameValuePair("page",String.valueOf(currentPage)));
				String url = "https://www.app-host.example/app/home/creditRecord.html";
				result = MyHttpClient.post(MyHttpClient.getHttpClient(MyScoreRecordActivity.this), url, "", nameparams);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Get User Info");
				// This marker is not ERROR_CONNECT, so onPostExecute tries to parse it as JSON;
				// that throws and ends in the catch block.
				result = "error";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result != null && !"".equals(result)) {
					if (result.equals(MyHttpClient.ERROR_CONNECT)) { // 网络异常
						MyDialog.showConNetDialog(MyScoreRecordActivity.this);
						getSucc = false;
					} else {
						getSucc = true;
						// scores holds only the page just received; the adapter keeps the
						// accumulated items.
						scores.clear();
						JSONObject root = new JSONObject(result);
						hasMoreData = true;
						int totalPage = root.getInt("totalPage");
						// With totalPage 3, pages 1 and 2 leave hasMoreData true, and page 3 sets
						// it false.
						if (currentPage == totalPage) {
							hasMoreData = false;
						}
						JSONArray array = root.getJSONObject("creditLogpage").getJSONArray("result");
						if (null != array && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								Score s = new Score();
								JSONObject object = array.getJSONObject(i);
								s.setRemark(object.getString("remark"));
								s.setAddtime(TimeUtil.getStrTime(object.getString("addtime")));
								scores.add(s);
							}
							// A refresh clears the old rows first, while a scroll load appends to
							// them.
							if(mIsStart){
								recordAdapter.clearItems();
								recordAdapter.addItems(scores);
								recordAdapter.notifyDataSetChanged();
							}else{
								recordAdapter.addItems(scores);
								recordAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty first page means there are no records at all; an empty
							// later page means the end has been reached.
							if (mIsStart) {
								hasData = false;
							} else {
								hasMoreData = false;
							}
						}

					}
				} else {
					hasData = false;
				}
				mPullListView.setPullDownResult(getSucc);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (!hasData) {
					mPullListView.setHasData(hasData);
				} else {
					mPullListView.setHasMoreData(hasMoreData);
				}
				setLastUpdateTime();
			} catch (Exception e) {
				e.printStackTrace();
				mPullListView.setPullDownResult(getSucc);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}
	}

}
