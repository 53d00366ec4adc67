/*
 * Lets a logged-in user invest in one item through either a student form or a property form,
 * chosen by the intent's "flag" extra. onStart fetches the user's account on a background task,
 * which fills in the available balance and the real name. The invest button then reads the form
 * fields, checks the real name, the amount against that balance and the required fields, and hands
 * a query-string payload to HtmlPostActivity. The balance text and realName link the two halves,
 * so a tap before the fetch returns sends the user to the safety center.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.ItemDetail;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InvestStudentActivity extends BaseActivity  {

	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.money)
	private TextView tv_money;
	@ViewInject(R.id.recharge)
	private RelativeLayout recharge;
	@ViewInject(R.id.invest_btn)
	private Button invest_btn;
	@ViewInject(R.id.ed_money)
	private EditText ed_money;
	/**
	 * Session token read in findViews and sent as the userId both in the account request and in
	 * the payment payload.
	 */
	private String tokenid;
	@ViewInject(R.id.tishi)
	private TextView tishi;
	@ViewInject(R.id.bid_title)
	private TextView bid_title;
	@ViewInject(R.id.ed_name)
	private EditText ed_name;
	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;
	@ViewInject(R.id.ed_bezhu)
	private EditText ed_bezhu;
	String s_name,s_phone,s_beizhu;
	private String money;
	@ViewInject(R.id.wyb)
	private LinearLayout wyb;
	@ViewInject(R.id.xsb)
	private LinearLayout xsb;
	
	@ViewInject(R.id.ed_address)
	private EditText ed_address;
	@ViewInject(R.id.ed_wy_phone)
	private EditText ed_wy_phone;
	@ViewInject(R.id.ed_mianji)
	private EditText ed_mianji;
	@ViewInject(R.id.ed_wy_money)
	private EditText ed_wy_money;
	@ViewInject(R.id.ed_wy_bezhu)
	private EditText ed_wy_bezhu;
	String wy_address,wy_phone,wy_mianji,wy_money,wy_beizhu;
	/**
	 * Item id from the launching intent, sent as "id" in the payment payload.
	 */
	private String baseId;
	private String bankno;
	/**
	 * Set only by GetUserInfoTask; while null or empty, checkInvest treats the user as not
	 * verified.
	 */
	private String realName;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invest_student);
		ViewUtils.inject(this);//注入view和事件  
		// The launching intent must carry a "baseId" string, an ItemDetail under "resp" and a
		// "flag" string; flag and resp are used without null checks.
		Bundle b = getIntent().getExtras();
		baseId = b.getString("baseId");
		resp = (ItemDetail)b.get("resp");
		findViews();
		initTitle();

	}
	@Override
	protected void onStart(){
		super.onStart();
		// Runs on every start, including a return from RechargeActivity or SafeCenterActivity, so
		// the balance and real name are refreshed after those screens.
		String isLogin = getApplicationContext().getSession().get("isLogin");
		if (isLogin != null && isLogin.equals("1"))
			new GetUserInfoTask().execute();

	}
	private ItemDetail resp;
	private void findViews() {
		initTitle();
		tokenid = getApplicationContext().getSession().get("tokenid");
	        // Flag "5" shows the property form (wyb); any other value shows the student form
	        // (xsb).
	        if(getIntent().getStringExtra("flag").equals("5")){
	        	wyb.setVisibility(View.VISIBLE);
	        	xsb.setVisibility(View.GONE);
	        }else{
	        	xsb.setVisibility(View.VISIBLE);
	        	wyb.setVisibility(View.GONE);
	        }
			tishi.setText(Html.fromHtml(resp.getContent_use56()));
			bid_title.setText(resp.getLtitle());

	}
	private void initTitle() {
		mTitle.setTitle(R.string.invest_now_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						finish();
					}
				});
		mTitle.hideRightButton();
		mTitle.setRTextContent(R.string.detail_refresh);
		mTitle.setRText(new TitleView.OnRTextClickListener() {
			@Override
			public void onClick(View text) {
				
			}
		});
	}
	@OnClick(value = {R.id.recharge, R.id.invest_btn })
	public void eclick(View view){
		switch (view.getId()) {
		case R.id.recharge:
			Intent intent = new Intent(this,RechargeActivity.class);
			// Passes the displayed balance text, unit suffix included.
			intent.putExtra("avaiMoney", tv_money.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.invest_btn:
			
			// Only flag "6" reads the student fields; every other flag reads the property fields.
			if(getIntent().getStringExtra("flag").equals("6")){
				money = ed_money.getText().toString().trim();
				s_name = ed_name.getText().toString().trim();
				s_phone = ed_phone.getText().toString().trim(); 
				s_beizhu = ed_bezhu.getText().toString().trim();
				
			}else{
				wy_address = ed_address.getText().toString().trim();
				wy_phone = ed_wy_phone.getText().toString().trim();
				wy_mianji = ed_mianji.getText().toString().trim();
				wy_money = ed_wy_money.getText().toString().trim();
				wy_beizhu = ed_wy_bezhu.getText().toString().trim();
				// 余额校验使用物业金额
				money = wy_money;
			}
			
			//提交之前需要先检查是否实名认证，并且余额是否足够，完成之后在投资
			checkInvest();
			break;
		}
	}
	private void checkInvest(){
		// Checks run in a fixed order: real name, then non-empty amount, then balance, and only
		// then the form's required fields.
		if(realName == null || "".equals(realName) ){//未实名认证
			onError("请先实名认证");
			Intent intent = new Intent(this,SafeCenterActivity.class);
			startActivity(intent);
		}else{
			if(money == null||"".equals(money)){
				onError("金额不能为空");
			}else{

				String reststr = tv_money.getText().toString();
				// Drops the last character, the "元" suffix added in onPostExecute, so "1234.50元"
				// becomes 1234.50.
				double rest = Double.parseDouble(reststr.substring(0, reststr.length()-1));
				double am;
				try {
					// Non-numeric input such as "12a" stops here with a toast.
					am = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					onError("请输入正确的金额");
					return;
				}
				// Equal values pass, so a balance of 100.00 allows an amount of 100.
				if(rest < am){
					onError("余额不够，请充值");
				}else{
					//参数 tendermoney, userId, id
					Intent intent = new Intent(this,HtmlPostActivity.class);
					intent.putExtra("title", "购买支付");
					// The remark fields are optional; only name and phone, or amount, address,
					// phone and area, are required.
					if(getIntent().getStringExtra("flag").equals("6")){
						if(TextUtils.isEmpty(s_name)){
							onError("请输入学生姓名");
							return;
						}else if(TextUtils.isEmpty(s_phone)){
							onError("请输入联系电话");
							return;
						}
						else{
							// Values are joined as typed into a form-style string that
							// HtmlPostActivity receives under "param" along with the title and
							// url.
							intent.putExtra("param", "tendermoney="+money+"&userId="+tokenid+"&id="+baseId+"&studentName="
									+s_name+"&phone="+s_phone+"&remark="+s_beizhu);
						}
						
					}else{
						
						if(TextUtils.isEmpty(wy_money)){
							onError("请输入金额");
							return;
						}else if(TextUtils.isEmpty(wy_address)){
							onError("请输入家庭住址");
							return;
						}else if(TextUtils.isEmpty(wy_phone)){
							onError("请输入联系电话");
							return;
						}else if(TextUtils.isEmpty(wy_mianji)){
							onError("请输入建筑面积");
							return;
						}
						else{
							intent.putExtra("param", "tendermoney="+wy_money+"&userId="+tokenid+"&id="+baseId+"&address="
									+wy_address+"&phone="+wy_phone+"&remark="+wy_beizhu+"&houseArea="+wy_mianji);
						}
						
					}
					intent.putExtra("url", "https://www.p2p-lender.example/app/borrow/tender.html");
					startActivity(intent);
					// Closes this screen so Back from the payment page does not return to the
					// filled form.
					finish();
				}
				
			}
			
		}
	}
	private void onError(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 此异步任务用户获取用户信息
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				String url = "https://www.p2p-lender.example/app/home/index.html";
				HttpClient httpClient = MyHttpClient
						.getHttpClient(InvestStudentActivity.this);
				result = MyHttpClient.post(httpClient, url, "", nameparams);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Get User Info");
				// Any network or client exception becomes "error", which onPostExecute treats as a
				// silent no-op.
				result = "error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// A connection failure shows the network dialog; "failed", "error" and "notlogin"
				// leave balance and realName unchanged.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					MyDialog.showConNetDialog(InvestStudentActivity.this);
				} else if (result.equals("failed") || result.equals("error")
						|| result.equals("notlogin")) {
				}

				else {
					Log.d("SelfCenterFragment", "execute result:" + result);

					JSONObject root = new JSONObject(result);
					if (root.has("uas")) {
						JSONObject data = root.getJSONObject("uas");
						
						// Two-decimal formatting, e.g. 1234.5 becomes "1234.50元", the shape
						// checkInvest parses back.
						tv_money.setText(String.format("%.2f",
								data.getDouble("accountUseMoney")) + "元");

					} else {
						Log.e("HomeFragment", "No Key account");
					}
					if(root.has("user")){
						// Filling realName here is what lets checkInvest get past the verification
						// step.
						realName = root.getJSONObject("user").getString("realname");
					}
					// 加载银行卡信息
					if (root.has("userbank")) {
						JSONObject bankRoot = root.getJSONObject("userbank");
						if (bankRoot != null) {
							bankno = bankRoot.getString("account");
						}
					}
				}

			} catch (Exception e) {
				// A malformed response is only printed; whatever balance and realName were set
				// before the failure stay in place.
				e.printStackTrace();
			}

		}
	}

}
