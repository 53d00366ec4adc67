/*
 * Shows the user's points balance, a paged list of redeemable items and an address button, loading
 * each page from the server with QueryScoreTask. A pull-down resets to page 1 and replaces the
 * list, and a scroll to the end moves currentPage forward and appends. scores gathers every page
 * loaded so far and is handed whole to MyScoreAdapter. The adapter calls exchangeScore, which
 * needs an address id and enough points before it confirms and opens HtmlPostActivity with request
 * code 101; address selection uses request code 100, and a RESULT_OK from either reloads from page
 * 1. The flags mIsStart, currentPage, hasMoreData and hasData are set before each task and read in
 * onPostExecute.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.Address;
import com.sollenor.yitongjin.domain.Score;
import com.sollenor.yitongjin.lib.ui.PullToRefreshBase;
import com.sollenor.yitongjin.lib.ui.PullToRefreshListView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.util.MyHttpClient;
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

public class MyScoreActivity extends Activity {

	@ViewInject(R.id.title)
	private TitleView mTitle;

	@ViewInject(R.id.score_list)
	private PullToRefreshListView score_list;

	private ListView lvScore;
	private MyScoreAdapter adapter;
	private AlertDialog dlg;

	@ViewInject(R.id.allscore)
	private TextView allscore;
	
	@ViewInject(R.id.btn_addr)
	private Button btn_addr;

	/**
	 * Points balance from the last successful response's credit.value; exchangeScore checks item
	 * costs against it.
	 */
	private int total;

	/**
	 * Address id sent with an exchange, set from the response's addr object or from the address
	 * screen's result; while it is null an exchange opens the address screen instead.
	 */
	private String addrId;

	/**
	 * Items from every page loaded since the last reset; cleared on pull-down and when a
	 * first-page result arrives.
	 */
	private List<Score> scores = new ArrayList<Score>();
	private Address myaddr;
	/**
	 * True when the running load is a page-1 reload and false for a next-page load; it decides
	 * whether onPostExecute clears or appends.
	 */
	private boolean mIsStart = true;
	protected int currentPage = 1;
	private boolean hasMoreData = true;
	private boolean getSucc = false;
	private boolean hasData = true;
	

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ScoreCallBack callback;
	
	/**
	 * Blocks repeated exchange taps while a dialog or address screen is pending; it is released on
	 * cancel, on too few points, and in onActivityResult.
	 */
	private boolean clickflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		ViewUtils.inject(this);

		initTitle();
		initView();
	}

	private void initTitle() {
		mTitle.setTitle(R.string.myscore);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						finish();
					}
				});

		mTitle.hideRightButton();
		mTitle.setRTextContent(R.string.score_record);
		mTitle.setRTextColor(getResources().getColor(R.color.theme_orange));
		mTitle.setRText(new TitleView.OnRTextClickListener() {

			@Override
			public void onClick(View text) {
				Intent intent = new Intent(MyScoreActivity.this, MyScoreRecordActivity.class);
				MyScoreActivity.this.startActivity(intent);
			}
		});
	}
	
	@OnClick(R.id.btn_addr)
	private void onclick(View view){
		Intent intent ;
		switch (view.getId()) {
		case R.id.btn_addr:
			intent = new Intent(this,MyAddrActivity.class);
			if(myaddr != null){
				intent.putExtra("address", myaddr);
			}
			// Request code 100 marks the address screen; onActivityResult reloads from page 1 when
			// it comes back with RESULT_OK and data.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, whatever its outcome, so a later exchange tap is accepted
		// again.
		clickflag = false;
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null) {
					addrId = data.getStringExtra("addrId");
					mIsStart = true;
					currentPage = 1;
					new QueryScoreTask().execute();
				}
			}else if(requestCode ==101){
				// Request code 101 marks the exchange page; after it succeeds, the balance and
				// list are reloaded.
				mIsStart = true;
				currentPage = 1;
				new QueryScoreTask().execute();
			}
		}
	}

	private void onError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void initView() {

		callback = new ScoreCallBack() {

			@Override
			public void exchangeScore(final int id, final int score, final String money) {
				if(!clickflag){
					clickflag = true;
					// Without an address id the user picks one first; the flag is released at once
					// because no dialog stays open.
					if(addrId == null){
						Intent intent = new Intent(MyScoreActivity.this,MyAddrActivity.class);
						startActivityForResult(intent, 100);
						clickflag = false;
					}else{
						// Example: a balance of 50 against an item costing 80 shows the shortage
						// toast and releases the flag.
						if(total < score){
							onError("积分不够");
							clickflag = false;
						}else{
							dlg = MyDialog.showTelDialog(MyScoreActivity.this, "兑换商品?", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The session token goes out as userId, together with the item
									// id, points cost, address id and money, as the parameter
									// string for the exchange page.
									String tokenid = ((WZDApplication) getApplicationContext()).getSession().get("tokenid");
									Intent i = new Intent(MyScoreActivity.this,HtmlPostActivity.class);
									i.putExtra("title", "积分兑换");
									i.putExtra("url", "https://www.app-host.example/app/home/buy.html");
									i.putExtra("param", "userId="+tokenid+"&id="+id+"&jifen="
														+score+"&addressId="+addrId+"&money="+money);
									startActivityForResult(i, 101);
									dlg.dismiss();
								}
							});
							// Cancelling the dialog releases the flag; the confirm path leaves it
							// set until onActivityResult.
							dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									clickflag = false;
								}
							});
						}
					}
				}
			}

		};

		// Further pages load on scroll to the end rather than by pulling up.
		score_list.setPullLoadEnabled(false);
		score_list.setScrollLoadEnabled(true);
		lvScore = this.score_list.getRefreshableView();
		adapter = new MyScoreAdapter(this, callback, lvScore);
		lvScore.setAdapter(adapter);
		score_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						currentPage = 1;
						scores.clear();
						new QueryScoreTask().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						currentPage++;
						new QueryScoreTask().execute();
					}
				});

		setLastUpdateTime();
		// The first load starts by triggering a pull-down refresh, which runs onPullDownToRefresh.
		score_list.doPullRefreshing(true, 500);
        
		// Stays hidden until a successful response labels it for adding or changing the address.
		btn_addr.setVisibility(View.INVISIBLE);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		score_list.setLastUpdatedLabel(text);
	}

	/**
	 * Zero maps to an empty label; any other value formats as month-day hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private class QueryScoreTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays FAILED unless the post returns text, and a connection error becomes
			// NOTCONNECTED; onPostExecute also handles NOTLOGIN.
			String result = "FAILED";
			try {
				final String tokenid = ((WZDApplication) getApplicationContext())
						.getSession().get("tokenid");
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				// currentPage is read here on the background thread, after the refresh listener
				// has already changed it.
				nameparams.add(new BasicNameValuePair("page", String
						.valueOf(currentPage)));

				String url = "https://www.app-host.example/app/home/points.html";

				result = MyHttpClient
						.post(MyHttpClient
								.getHttpClient(MyScoreActivity.this),
								url,
								"", nameparams);

				Log.d("SelfInvestRecordActivity", "result:" + result);
				if (result == null || "".equals(result)) {
					result = "FAILED";
				} else if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					result = "NOTCONNECTED";
					Log.d("SelfInvestRecordActivity", "New Work Conneted Failed");
				}
			} catch (Exception e) {
				Log.e("SelfInvestRecordActivity",
						ExceptionHelper.stackTraceToString(e));
				result = "FAILED";
			}
			return result;
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			try {
				// The flags are reset for each result, and the branches below lower them.
				getSucc = false;
				hasData = true;
				hasMoreData = true;
				if (result.equals("FAILED")) {
					Log.d("SelfInvestRecordActivity", "Failed");
					MyDialog.showAlertDialog(MyScoreActivity.this, "获取数据失败，请稍后再试");
				} else if (result.equals("NOTCONNECTED")) {
					Log.d("SelfInvestRecordActivity", "NOTCONNECTED");
					MyDialog.showConNetDialog(MyScoreActivity.this);
				} else if (result.equals("NOTLOGIN")) {
					Log.d("SelfInvestRecordActivity", "NOTLOGIN");
					MyDialog.showReloginDialog(MyScoreActivity.this);
				} else {
					getSucc = true;

					if (mIsStart) {
						scores.clear();
					}
					
					// Expected shape: credit.value, an optional addr, totalPage, and
					// shopListpage.result with items holding money, jifen, path and id. A missing
					// key throws JSONException, which stops parsing and marks the load failed.
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObject = jsonObj.getJSONObject("shopListpage");
					
					JSONObject creditRoot = jsonObj.getJSONObject("credit");
					total = creditRoot.getInt("value");
					allscore.setText(String.valueOf(total));
					
					if(jsonObj.has("addr") && !jsonObj.isNull("addr")){
						JSONObject addrRoot =  jsonObj.getJSONObject("addr");
						myaddr = new Address();
						myaddr.setAddr(addrRoot.getString("adress"));
						myaddr.setAddrDetail(addrRoot.getString("adress_deatil"));
						myaddr.setName(addrRoot.getString("toUser_name"));
						myaddr.setPhone(addrRoot.getString("phone"));
						myaddr.setStamp(addrRoot.getString("post"));
						// An address id from the server replaces any id picked earlier.
						addrId =addrRoot.getString("id"); 
						myaddr.setId(addrId);
						btn_addr.setText(getResources().getString(R.string.alert_addr));
					}else{
						btn_addr.setText(getResources().getString(R.string.add_addr));
					}
					btn_addr.setVisibility(View.VISIBLE);
					
					int totalPage = new JSONObject(result).getInt("totalPage");
					// Example: with totalPage 3, loading page 3 turns off further scroll loading.
					if (totalPage == currentPage) {
						hasMoreData = false;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					
					if (jsonArray != null && jsonArray.length() > 0) {
						Score sr;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataRoot = jsonArray.getJSONObject(i);
							sr = new Score();
							sr.setMoney(dataRoot.getString("money"));
							sr.setScore(dataRoot.getString("jifen"));
							sr.setPicUrl(dataRoot.getString("path"));
							sr.setProid(dataRoot.getInt("id"));
							scores.add(sr);
						}

						// A reload empties the adapter and refills it from scores, while a next
						// page replaces the adapter's list with the whole collected list.
						if (mIsStart) {
							adapter.clearItems();
							adapter.addItems(scores);
							adapter.notifyDataSetChanged();
						} else {
							// scores already holds every page loaded so far
							adapter.setItems(scores);
							adapter.notifyDataSetChanged();
						}
					} else {
						if (mIsStart) {
							adapter.clearItems();
						}
						adapter.notifyDataSetChanged();

						// An empty first page means there is no data at all; an empty later page
						// only ends paging.
						if (mIsStart) {
							hasData = false;
						} else {
							hasMoreData = false;
						}
					}
				}
			} catch (JSONException e) {
				getSucc = false;
				Log.e("SelfInvestRecordActivity", "Failed to Parse Result");
			}
			// Only next-page loads roll back, so a failed reload stays on page 1; for example, a
			// failed page 4 leaves currentPage at 3.
			if (!getSucc && !mIsStart) {
				currentPage--; // 这一页没取到，下次再取
			}
			// Both completion calls run whatever kind of load this was.
			score_list.setPullDownResult(getSucc);
			score_list.onPullDownRefreshComplete();
			score_list.onPullUpRefreshComplete();
			// hasData false takes priority; otherwise hasMoreData decides whether scroll loading
			// goes on.
			if (!hasData) {
				score_list.setHasData(hasData);
			} else {
				score_list.setHasMoreData(hasMoreData);
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
