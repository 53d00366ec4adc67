/*
 * Collects an investment amount for one loan item, checks it against a minimum, the account
 * balance and a maximum, then passes the tender parameters to an HTML post screen and closes
 * itself. The limits start from intent extras. Tapping the title's refresh text replaces them with
 * a fresh item-detail load. The balance and real name come from a user-info request, started in
 * onStart when the session flag is "1" and again on refresh. checkInvest reads the balance back
 * from the restmoney label, so it depends on GetUserInfoTask having filled that label.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.ItemDetail;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.service.GetLoanItemDetailService;
import com.sollenor.yitongjin.util.ExceptionHelper;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InvestActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TitleView mTitle;

	@ViewInject(R.id.invest_title)
	private TextView investtitle;

	@ViewInject(R.id.invest_buy_num)
	private EditText buynum;

	@ViewInject(R.id.money)
	private TextView restmoney;
	
	@ViewInject(R.id.max)
	private TextView maxmoney;

	@ViewInject(R.id.invest_btn)
	private Button vInvestButton;

	/**
	 * Loan item id from the "baseId" extra; it is sent as id in the tender parameters and used to
	 * reload the item detail.
	 */
	private String baseId;
	/**
	 * Session token read in findViews; it is sent as userId in both the user-info request and the
	 * tender parameters.
	 */
	private String tokenid;
	
	private double investLeast;
	private double investRemain;
	/**
	 * Effective upper bound for one investment: the item maximum, or the remaining amount when the
	 * maximum is zero or less, or not below the remainder.
	 */
	private double investMost;
	
	private ItemDetail resp;
	/**
	 * Set only when the user-info reply contains a user object; while it is null or empty,
	 * pressing invest sends the user to the safe center instead.
	 */
	private String realName;
	private String bankno;
	/**
	 * Trimmed text of the amount field, captured on each invest click just before checkInvest
	 * runs.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invest);
		
		ViewUtils.inject(this);

		// getExtras() is used without a null check, so the launching intent must carry extras,
		// including "resp" as an ItemDetail, which initTitle reads right away.
		Bundle b = getIntent().getExtras();
		baseId = b.getString("baseId");
		resp = (ItemDetail) b.get("resp");

		// Must follow ViewUtils.inject, because initTitle writes to injected views.
		findViews();
		setContext();
	}
	
	private void setContext() {
		// Missing extras default to 0, so without a "max" extra the maximum falls back to the
		// remaining amount.
		investLeast = this.getIntent().getDoubleExtra("min", 0);
		investMost = this.getIntent().getDoubleExtra("max", 0);
	    investRemain = this.getIntent().getDoubleExtra("remain", 0);
	    buynum.setHint("投资金额≥"+investLeast+"元");
	    // Example: max 5000 with remain 3000 gives investMost 3000; max 2000 with remain 3000
	    // keeps 2000; max 0 uses the remainder.
	    if(investMost<=0||investMost>=investRemain){
	    	investMost = this.investRemain;
	    	maxmoney.setText("提示:最大可投金额为"+investRemain+"元");
	    }else{
	    	maxmoney.setText("提示:最大可投金额为"+investMost+"元");
	    }
	}

	private void initTitle() {
		investtitle.setText(resp.getLtitle());
		mTitle.setTitle(R.string.invest_now_title);
		mTitle.setTitleColor();

		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						InvestActivity.this.finish();
					}
				});

		mTitle.hideRightButton();
		mTitle.setRTextContent(R.string.detail_refresh);
		mTitle.setRText(new TitleView.OnRTextClickListener() {

			@Override
			public void onClick(View text) {
				// Refresh reloads both the balance and the limits; both run asynchronously, so the
				// toast appears before either result arrives.
				new GetUserInfoTask().execute();
				loadLoanItemDetail();
				Toast.makeText(InvestActivity.this, "刷新成功", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@OnClick({ R.id.invest_btn, R.id.recharge })
	public void eclick(View view) {
		switch (view.getId()) {
		case R.id.invest_btn:
			money = buynum.getText().toString().trim();
			checkInvest();
			break;
		case R.id.recharge:
			Intent intent = new Intent(InvestActivity.this, RechargeActivity.class);
			// The label text is passed as shown, including its currency suffix.
			intent.putExtra("avaiMoney", restmoney.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks run in order: real name, empty amount, minimum, balance, maximum. The first failure
	 * shows a toast and stops. An exception while parsing the amount or the balance label is
	 * reported as an invalid amount. Example: min 100, balance label "500.00元", max 3000: input 50
	 * fails the minimum, 800 fails the balance, 300 passes.
	 */
	private void checkInvest() {
		if (realName==null||"".equals(realName)) {
			onError("请先实名认证");
			// The redirect follows the toast; the amount is not looked at in this branch.
			Intent intent = new Intent(this, SafeCenterActivity.class);
			this.startActivity(intent);
		}else {
			if (money == null || "".equals(money)) {
				onError("金额不能为空");
			}else{
				try{
					double m = Double.parseDouble(money);
					if (m<investLeast) {
						onError("最低金额为"+investLeast+"元");
						return;
					}
					// balance text ends with the currency unit, strip it before parsing
					String reststr = restmoney.getText().toString();
					double rest = Double.parseDouble(reststr.substring(0, reststr.length() - 1));
					if (rest<m) {
						onError("余额不够，请充值");
						return;
					}
					if (m>investMost) {
						onError("最大可投金额为"+investMost+"元");
						return;
					}
				}catch (Exception e) {
					onError("请输入正确的金额");
					return;
				}

				// Reached only when every check passed; the amount goes out as typed, not as the
				// parsed double.
				Intent intent = new Intent(this, HtmlPostActivity.class);
				intent.putExtra("title", "购买支付");
				intent.putExtra("param", "tendermoney=" + money + "&userId="
						+ tokenid + "&id="+baseId);
				intent.putExtra("url", "https://www.lending-app.example/app/borrow/tender.html");
				startActivity(intent);
				// Finishing removes this screen, so going back from payment skips it.
				finish();
			}
		}
	}

	private void onError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.invest, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		String isLogin = getApplicationContext().getSession().get(
				"isLogin");
		// Without a logged-in session the balance and real name are never fetched, so any invest
		// attempt stops at the real-name check.
		if (isLogin!=null&&isLogin.equals("1")) {
			new GetUserInfoTask().execute();
		}
	}

	private void findViews() {
		initTitle();
		// Read after initTitle; it is used only later, by the tasks and on clicks.
		tokenid = getApplicationContext().getSession().get("tokenid");
	}

	private void showError(String error) {
		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT)
		.show();
	}
	
	private double compute(int investNum, double rate, int days,
			boolean inDays) {
		if(inDays){
			return investNum * rate * days / 30;
		}
		return investNum * rate * days;
	}

	/**
	 * Runs the detail service on the application's service executor. A null result, which any
	 * service exception produces, shows a failure toast and leaves the limits unchanged.
	 */
	private void loadLoanItemDetail() {
		AsyncTask<String, Void, ItemDetail> loader = new AsyncTask<String, Void, ItemDetail>() {

			@Override
			protected ItemDetail doInBackground(String... params) {
				try {
					GetLoanItemDetailService service = new GetLoanItemDetailService(
							getApplicationContext());
					service.setId(InvestActivity.this.baseId);
					return service.execute();
				} catch (Exception e) {
					Log.w(G.tag("Dev"),
							ExceptionHelper.stackTraceToString(e));
				}
				return null;
			}

			@Override
			protected void onPostExecute(ItemDetail result) {
				if (result != null) {
					double mostmoney = result.getLmountMost();
					investRemain =Double.parseDouble(result.getLremmoney());
					// Same capping rule as setContext, except that the tip label is always written
					// with the resulting investMost.
					if(mostmoney<=0||mostmoney>=investRemain){
						investMost = investRemain;
					}else{
						investMost = mostmoney;
					}
					maxmoney.setText("提示:最大可投金额为"+investMost+"元");
				} else {
					Toast.makeText(InvestActivity.this, "获取信息失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
		// baseId is passed as a task parameter, but doInBackground reads the field directly.
		loader.executeOnExecutor(getApplicationContext()
				.getServiceTaskExecutor(), baseId);
	}

	/**
	 * Posts the session token to the home endpoint and reads the balance, real name and bank
	 * account from the JSON reply.
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>(); 
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				String url = "https://www.lending-app.example/app/home/index.html";
				result = MyHttpClient.post(MyHttpClient.getHttpClient(InvestActivity.this),
						url, "", nameparams);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Get User Info");
				// Any exception maps to the "error" marker, which onPostExecute ignores without a
				// message.
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The connect-error marker from MyHttpClient opens the network dialog; "failed",
				// "error" and "notlogin" leave every field unchanged.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					MyDialog.showConNetDialog(InvestActivity.this);
				} else if (result.equals("failed")
						|| result.equals("error")
						|| result.equals("notlogin")) {

				} else {
					Log.d("SelfCenterFragment", "execute result:" + result);
					JSONObject root = new JSONObject(result);
					if (root.has("uas")) {
						JSONObject data = root
								.getJSONObject("uas");
						// Shown with two decimals and a trailing 元, the one character checkInvest
						// strips off again. Example: 1234.5 becomes "1234.50元".
						restmoney.setText(String.format("%.2f",
								data.getDouble("accountUseMoney"))+"元");
					} else {
						Log.e("HomeFragment", "No Key account");
					}
					// realName keeps its previous value when the reply has no user object.
					if(root.has("user")){
						realName=root.getJSONObject("user").getString("realname");
					}
					if(root.has("userbank")){
						JSONObject bankRoot = root.getJSONObject("userbank");
						if (bankRoot!=null) {
							bankno = bankRoot.getString("account");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	MyHandler myHandler = new MyHandler(this);

	public static class MyHandler extends Handler {
		private final WeakReference<InvestActivity> mTarget;

		public MyHandler(InvestActivity context) {
			mTarget = new WeakReference<InvestActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final InvestActivity target = mTarget.get();
			if (target != null) {
				switch (msg.what) {
				case -404:
					MyDialog.showConNetDialog(target);
					break;
				case 1:
					MyDialog.showAlertDialog(target, "获取验证码图片失败，请稍后再试");
					break;
				}
			}
		}
	}

}
