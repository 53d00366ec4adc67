/*
 * Shows the signed-in user's account summary and routes taps to the related account screens. Once
 * the host activity exists, it injects the annotated views, reads screen size and user level from
 * the application session, and sets up the title bar and pull-to-refresh. On every resume or
 * pull-down, and only while the session marks the user as logged in, GetUserInfoTask posts the
 * session token in the background. It then parses the JSON reply on the UI thread into shared
 * fields and balance labels. The click handlers read those fields later, so they see nulls or
 * stale values until a fetch succeeds.
 */
package com.sollenor.yitongjin.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.SelfCenterGridViewInfo;
import com.sollenor.yitongjin.domain.UserInfo;
import com.sollenor.yitongjin.lib.ui.PullDownElasticImp;
import com.sollenor.yitongjin.lib.ui.PullDownScrollView;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.MyScoreActivity;
import com.sollenor.yitongjin.view.RechargeActivity;
import com.sollenor.yitongjin.view.TranscationDetailActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.WithdrawActivity;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;
import com.sollenor.yitongjin.view.selfcenter.MyHoldAssetsActivity;
import com.sollenor.yitongjin.view.selfcenter.SelfInvestRecordActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfCenterFragment extends Fragment implements PullDownScrollView.RefreshListener {

	private View mParent;

	private FragmentActivity mActivity;

	@ViewInject(R.id.title)
	private TitleView mTitle;

	@ViewInject(R.id.refresh_root)
	private PullDownScrollView mPullDownScrollView;

	@ViewInject(R.id.ry_yue)
	private RelativeLayout RyYue;

	/**
	 * Parsed from the session in onActivityCreated and used only to size the title bar.
	 */
	private int screenHeight;

	private SharedPreferences sp;

	@ViewInject(R.id.whole_money)
	private TextView wholeMoney;

	@ViewInject(R.id.leiji)
	private TextView leiji;

	@ViewInject(R.id.avail)
	private TextView avail;

	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;

	// 每个layout
	@ViewInject(R.id.self_recharge)
	private RelativeLayout selfRecharge;

	@ViewInject(R.id.self_withdraw)
	private RelativeLayout selfWithdraw;

	@ViewInject(R.id.self_invest)
	private RelativeLayout selfInvest;

	@ViewInject(R.id.self_detail)
	private RelativeLayout selfDetail;

	@ViewInject(R.id.self_score)
	private RelativeLayout selfScore;

	@ViewInject(R.id.slb)
	private TextView slb;// 申利宝

	/**
	 * Filled from "userbank.account" in the reply; withdrawal is refused while this is null or
	 * empty.
	 */
	private String bankno;

	private String bankname;

	/*
	 * URL Info
	 */
	// token id
	private String tokenid;

	// userId
	private String userId;

	/**
	 * One instance is reused across refreshes; setUserInfo overwrites its amounts in place and the
	 * assets screen receives it as the "userinfo" extra.
	 */
	private UserInfo user_info = new UserInfo();

	// request url
	private String getUserInfoUrl;

	private List<SelfCenterGridViewInfo> gridViewInfos = new ArrayList<SelfCenterGridViewInfo>();

	public boolean flag = false;

	/*
	 * Info
	 */
	// 用户信息
	private String userInfoResult;

	// 用户实名制
	private String realName;

	// 申利宝

	// 申利宝总金额
	private String slb_txt;

	// 申利宝本周平均收益率
	private String lastSevenDayApr;

	// 申利宝累计收益
	private String totalInterest;

	// 申利宝昨日收益率
	private String yesterdayApr;

	// 申利宝昨日收益
	private String yesterdayInterest;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The index goes into the arguments Bundle rather than a field, so the value stays available
	 * after the framework recreates the fragment.
	 */
	public static SelfCenterFragment newInstance(int index) {
		SelfCenterFragment f = new SelfCenterFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		// Requires arguments to have been set, as newInstance does; a missing "index" key yields
		// 0.
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selfcenter, container,
				false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("SelfCenter Fragment", "created");
		super.onActivityCreated(savedInstanceState);

		// The view exists here because onCreateView has already returned; injection must come
		// before initTitle, findViews and setContext, which all touch injected views.
		mParent = getView();
		mActivity = getActivity();
		ViewUtils.inject(this, mParent);
		// The session must hold a numeric "screenHeight", otherwise parseInt throws and setup
		// stops here.
		screenHeight = Integer.parseInt(((WZDApplication) mActivity
				.getApplicationContext()).getSession().get("screenHeight"));

		sp = mActivity.getSharedPreferences(
				getString(R.string.shf_guestPW), Context.MODE_PRIVATE);

		// The fragment is its own listener, so a pull-down gesture lands in onRefresh.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mActivity));
		initTitle();
		findViews();
		// Sets the request URL before any GetUserInfoTask can run, since resume and refresh only
		// happen after this method.
		setUrl();

		setContext();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("LOGINMARK", "11");
		((MainActivity) mActivity).hasLogin();
		Log.d("SelfCenter Fragment", "start");

		String isLogin = ((WZDApplication) mActivity.getApplicationContext())
				.getSession().get("isLogin");
		// When the flag is not "1", no request is made and the fields keep their earlier values,
		// which are null before the first fetch.
		if (isLogin != null && isLogin.equals("1")) {
			new GetUserInfoTask().execute();
		}
	}

	private void initTitle() {
		mTitle.setTitle(R.string.selfcenter_title);
		// A fixed share of the screen height, e.g. 1300 px gives a 100 px title.
		mTitle.setHeight(screenHeight / 13);
		mTitle.setRightButton(new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				Intent intent = new Intent(mActivity, SafeCenterActivity.class);
				// Passes the last raw server reply, which is null if no fetch has succeeded yet.
				intent.putExtra("userInfoResult", userInfoResult);
				startActivity(intent);
			}
		});
		mTitle.showRightButton();
	}

	private void findViews() {
		// On screens at most 500 px wide, the title text shrinks to 20sp.
		if (Integer.parseInt(((WZDApplication) mActivity
				.getApplicationContext()).getSession().get("screenWidth")) <= 500) {
			((TextView) mParent.findViewById(R.id.title_text)).setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	private void setContext() {
		String userLevel = ((WZDApplication) mActivity
				.getApplicationContext()).getSession().get("userLevel");
		try {
			// A null or non-numeric level is caught and logged, leaving the rating bar unchanged;
			// the level is read only at creation, not on refresh.
			ratingBar.setProgress(Integer.parseInt(userLevel));
		} catch (Exception e) {
			Log.d("selfCenterFragment", "selfCenterFragment星级转换ratingBar出错");
		}
	}

	@OnClick({ R.id.ry_yue, R.id.self_recharge, R.id.self_withdraw,
			R.id.self_invest, R.id.self_detail, R.id.self_score ,R.id.rl_whole})
	public void clickBtn(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// There is no break here, so this case falls through and both ids open the holdings screen
		// with the fund fields.
		case R.id.ry_yue:
			//可用余额
		case R.id.rl_whole:
			intent = new Intent(mActivity, MyHoldAssetsActivity.class);
			intent.putExtra("slb_txt", slb_txt);
			intent.putExtra("totalInterest", totalInterest);
			intent.putExtra("lastSevenDayApr", lastSevenDayApr);
			intent.putExtra("yesterdayApr", yesterdayApr);
			intent.putExtra("yesterdayInterest", yesterdayInterest);
			intent.putExtra("userinfo", user_info);
			break;
		case R.id.self_recharge:
			//充值
			if (realName == null || "".equals(realName)) {
				onError("请先实名认证");
				Intent safeCenterIntent = new Intent(mActivity, SafeCenterActivity.class);
				safeCenterIntent.putExtra("userInfoResult", userInfoResult);
				startActivity(safeCenterIntent);
				return;
			} else {
				intent = new Intent(mActivity, RechargeActivity.class);
				// Recharge gets the balance as a string with a currency suffix, e.g. 100.0 becomes
				// "100.0元", while withdrawal receives the raw double.
				intent.putExtra("avaiMoney", user_info.getAvail_asset()+"元");
			}
			break;

		case R.id.self_withdraw:
			//提现
			if (realName == null || "".equals(realName)) {
				onError("请先实名认证");
				Intent safeCenterIntent = new Intent(mActivity, SafeCenterActivity.class);
				safeCenterIntent.putExtra("userInfoResult", userInfoResult);
				startActivity(safeCenterIntent);
				return;
			}
			// Checked only after the real-name test passes, so a user missing both sees the
			// real-name message first.
			if (bankno == null || "".equals(bankno)) {
				onError("请先绑定银行卡");
				Intent safeCenterIntent = new Intent(mActivity, SafeCenterActivity.class);
				safeCenterIntent.putExtra("userInfoResult", userInfoResult);
				startActivity(safeCenterIntent);
				return;
			}
			intent = new Intent(mActivity, WithdrawActivity.class); // 提现
			intent.putExtra("avaiMoney", user_info.getAvail_asset());
			intent.putExtra("bankNo", bankno);
			break;
		case R.id.self_invest: // 投资记录
			intent = new Intent(mActivity, SelfInvestRecordActivity.class);
			break;
		case R.id.self_detail: // 交易明细
			intent = new Intent(mActivity, TranscationDetailActivity.class);
			break;
		case R.id.self_score: // 我的积分
			intent = new Intent(mActivity, MyScoreActivity.class);
			break;
		}

		// The intent stays null only for an id not handled by any case.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void onError(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	private void setUrl() {
		getUserInfoUrl = "https://www.app-server.example/app/home/index.html";
	}

	/**
	 * Reads five amounts from the "uas" object. A missing key throws before the labels are set,
	 * leaving only the earlier setters applied. Labels use two decimals, e.g. 1234.5 shows as
	 * "1234.50"; the fund label is formatted from slb_txt, so slb_txt must already be set.
	 */
	public void setUserInfo(JSONObject root) {

		// 设置用户信息
		try {
			user_info.setTotal_asset(root.getDouble("accountTotal"));
			user_info.setTotal_revenue(root.getDouble("tenderInterestPast"));
			user_info.setAvail_asset(root.getDouble("accountUseMoney"));
			user_info.setUnavail_asset(root.getDouble("accountNoUseMoney"));
			user_info
					.setUnreceived_asset(root.getDouble("accountInvestTotal"));

			Log.d("SelfCenterActivity", "Parse User Info Success");

			wholeMoney.setText(String.format("%.2f",
					user_info.getTotal_asset()));
			leiji.setText(String.format("%.2f", user_info.getTotal_revenue()));
			avail.setText(String.format("%.2f", user_info.getAvail_asset()));

			// 申利宝总金额
			slb.setText(setTwo(slb_txt));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		String isLogin = ((WZDApplication) mActivity.getApplicationContext())
				.getSession().get("isLogin");
		if (isLogin != null && isLogin.equals("1")) {
			new GetUserInfoTask().execute();
		}
	}

	private class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		/**
		 * Runs off the UI thread; the session token is sent as the "userId" form field, and any
		 * exception is turned into the string "error".
		 */
		@Override
		protected String doInBackground(Void... params) {
			tokenid = ((WZDApplication) mActivity.getApplicationContext())
					.getSession().get("tokenid");

			String result;
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("userId", tokenid));

				result = MyHttpClient.post(
						MyHttpClient.getHttpClient(mActivity), getUserInfoUrl, "",
						nameparams);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Get User Info");
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A connection error opens a dialog, while "failed", "error" and "notlogin" are
				// ignored. Any other reply is parsed as JSON, and a parse failure drops into the
				// outer catch.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					MyDialog.showConNetDialog(mActivity);
				} else if (result.equals("failed") || result.equals("error")
						|| result.equals("notlogin")) {
				} else {
					Log.d("SelfCenterFragment", "execute result:" + result);

					JSONObject root = new JSONObject(result);

					// Stored only after the JSON parse succeeds, so an invalid reply never
					// replaces the previous one.
					userInfoResult = result;
					
					// Each call re-parses the whole reply and yields "" when "fsstrans" or the key
					// is absent, so these fields never become null here.
					slb_txt = getJsontoJsontoString(result, "fsstrans","total");
					
					lastSevenDayApr = getJsontoJsontoString(result, "fsstrans","lastSevenDayApr");
					
					totalInterest = getJsontoJsontoString(result, "fsstrans","totalInterest");
					
					yesterdayApr = getJsontoJsontoString(result, "fsstrans","yesterdayApr");
					
					yesterdayInterest = getJsontoJsontoString(result, "fsstrans","yesterdayInterest");
					
					// 存入用户信息
					if (root.has("uas")) {

						JSONObject data = root.getJSONObject("uas");

						setUserInfo(data);
					} else {
						Log.e("HomeFragment", "No Key account");
					}
					
					if(root.has("user")){
						//实名制判断
						realName = root.getJSONObject("user").getString("realname");
					}
					
					if(root.has("userbank")){
						JSONObject bankRoot = root.getJSONObject("userbank");
						if(bankRoot != null){
							bankno = bankRoot.getString("account");
							bankname = bankRoot.getString("bankName");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs for every outcome, so the refresh indicator always stops. "hh" is a 12-hour
			// clock, e.g. 15:04:09 shows as "03:04:09".
			mPullDownScrollView.finishRefresh("上次更新 "
					+ new SimpleDateFormat("hh:mm:ss").format(new Date()));
		}
	}
	/**
	 * Returns the nested value as text, e.g. {"fsstrans":{"total":12.5}} gives "12.5"; an
	 * unparsable string or a missing key at either level gives "".
	 */
	public String getJsontoJsontoString(String string,String key,String key_one) {

		String s = "";

		try {
			JSONObject json = new JSONObject(string);
			if(json.has(key)){
				JSONObject json_one = json.getJSONObject(key);
				if(json_one.has(key_one)){
					s = json_one.getString(key_one);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	// 格式化金额到小数点后两位
	private String setTwo(String str) {
		// Accepts an optional minus, at least one digit, an optional dot and more digits: "12.5"
		// becomes "12.50", "3" and "12." become "3.00" and "12.00", while "", ".5" and any
		// non-numeric text come back unchanged.
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			DecimalFormat df = new DecimalFormat("######0.00");
			str = df.format(Double.parseDouble(str));
		}
		return str;
	}


}
