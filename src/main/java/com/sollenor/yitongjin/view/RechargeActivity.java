/*
 * Lets the user recharge the account. It shows the balance passed in the intent and checks that
 * the amount is at least 100. It then opens HtmlPostActivity with userId and money as POST
 * parameters and closes itself. The title's right text opens RechargeListActivity. It also holds
 * GetUserInfoTask, which fetches account data and formats the available money into the balance
 * view. It also holds MyHandler, which maps message codes to dialogs through a weak reference to
 * the activity.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talrinor.payments.PayInfo;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.selfcenter.RechargeListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
	@ViewInject(R.id.rechargetitle) private TitleView mtitle;
	@ViewInject(R.id.last_money_txt) private TextView balanceview;
	@ViewInject(R.id.recharge_money_txt) private EditText rechargemoney;
	@ViewInject(R.id.recharge_money_btn) private Button recharge_submit;
	/**
	 * Bound to the same view id as rechargemoney, so both fields refer to one widget.
	 */
	@ViewInject(R.id.recharge_money_txt) private TextView recharge_money;
	private String money;
	private String tokenid;
	/**
	 * The handler holds the activity only weakly, so queued messages do not keep a finished
	 * activity alive.
	 */
	MyHandler myHandler = new MyHandler(this);
	PayInfo payInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		// tokenid is set in findViews after this runs, which is before any click can reach the
		// listener.
		setListener();
		findViews();
	}
	private void findViews() {

		initTitle();
		tokenid = getApplicationContext().getSession().get("tokenid");
		// Shows the "avaiMoney" extra exactly as passed, with no formatting.
		balanceview.setText(getIntent().getStringExtra("avaiMoney"));
	}
	private void initTitle() {
		mtitle.setTitle(R.string.recharge_title);
		mtitle.setTitleColor();
		mtitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				RechargeActivity.this.finish();
			}
		});
		mtitle.hideRightButton();
		mtitle.setRTextContent(R.string.invest_list_title);
		mtitle.setRTextColor(getResources().getColor(R.color.theme_orange));
		mtitle.setRText(new TitleView.OnRTextClickListener() {
			@Override
			public void onClick(View text) {
				Intent intent = new Intent(RechargeActivity.this,RechargeListActivity.class);
				RechargeActivity.this.startActivity(intent);
			}
		});
	}	
	private void setListener() {
		recharge_submit.setOnClickListener(goto_recharge);
		
	}

	/**
	 * Guards against re-entry into onClick and is reset at the end of each click.
	 */
	private boolean isbuttonPressed = false;
	private View.OnClickListener goto_recharge = new View.OnClickListener() {

		public void onClick(View v) {

			if (!isbuttonPressed) {
				isbuttonPressed = true;
			} else {
				return;
			}

			
				money = rechargemoney.getText().toString();
				double amount;
				try {
					// Non-numeric input becomes 0 so it fails the minimum: "abc" gives 0 and shows
					// the alert, "99.5" shows the alert, and "150" passes.
					amount = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					amount = 0;
				}

				// the minimum recharge amount is 100
				if (!money.equalsIgnoreCase("") && !(amount < 100)) {
					Intent intent = new Intent(RechargeActivity.this, HtmlPostActivity.class);
					intent.putExtra("title", "充值");
					// The amount is sent as the raw typed text, so "100.0" stays "100.0".
					intent.putExtra("param", "userId="+ tokenid+ "&money="+money);
					intent.putExtra("url", "https://www.app-host.example/app/trust/charge.html");
					RechargeActivity.this.startActivity(intent);
					// Finishing here means Back from the payment page skips this screen.
					RechargeActivity.this.finish();
				} else {
					MyDialog.showAlertDialog(RechargeActivity.this,"最低充值金额为100元，请重新输入");

				}


			isbuttonPressed = false;

		}
	};
	private class GetUserInfoTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				String url = "https://www.app-host.example/app/home/index.html";
				result = MyHttpClient.post(MyHttpClient.getHttpClient(RechargeActivity.this), url, "", nameparams);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Get User Info");
				result = "error";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The "failed", "error" and "notlogin" markers leave the balance unchanged; any
				// other text is parsed as JSON.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) { // 网络异常
					MyDialog.showConNetDialog(RechargeActivity.this);
				} else if (result.equals("failed")) {

				} else if (result.equals("error")) {
				} else if (result.equals("notlogin")) {
				} else {
					Log.d("SelfCenterFragment", "execute result:" + result);
					JSONObject root = new JSONObject(result);
					if (root.has("uas")) {
						JSONObject data = root.getJSONObject("uas");
						// For example, 1234.5 becomes "1234.50元".
						balanceview.setText(new StringBuilder(String.format("%.2f",data.getDouble("accountUseMoney")))
								.append("元").toString());
						
					}else{
						// A response without "uas" shows a zero balance.
						balanceview.setText("0.00元");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class MyHandler extends Handler {
		private final WeakReference<RechargeActivity> mTarget;

		public MyHandler(RechargeActivity context) {
			mTarget = new WeakReference<RechargeActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// After the activity has been collected, the message is dropped.
			RechargeActivity target = mTarget.get();
			if (target != null) {
				// -2 shows the network dialog, -1 a failure alert, 6 a re-login prompt, and 0
				// nothing; any other code shows msg.obj, which must be a String.
				switch (msg.what) {
				case -2:
					MyDialog.showConNetDialog(target);
					break;
				case 0:
					break;
				case -1:
					MyDialog.showAlertDialog(target, "充值失败，请重试");
					break;
				case 6:
					MyDialog.showReloginDialog(target);
					break;
				default:
					MyDialog.showAlertDialog(target, (String) msg.obj);
					break;
				}
			}

		}
	}
}
