/*
 * Displays the user's asset breakdown and four extra figures handed in by the starting Intent, and
 * offers one button whose action depends on the session. onCreate reads a serialized UserInfo and
 * four string extras, and formats each to two decimals with a currency or percent suffix. The
 * button opens HtmlPostActivity for a result when the session has no trustTrxId, and otherwise
 * opens WebViewActivity. In both cases this screen then closes. Any activity result starts
 * GetUserInfoTask, which posts the session tokenid, and parseUserInfo then writes the returned
 * name, real-name status and bank details into the session.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.UserInfo;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.BaseActivity;
import com.sollenor.yitongjin.view.HtmlPostActivity;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHoldAssetsActivity extends BaseActivity{

	@ViewInject(R.id.title)
	private TitleView mTitle;

	@ViewInject(R.id.self_mywhole_assets_num)
	private TextView wholeassets;

	@ViewInject(R.id.self_last_assets_num)
	private TextView lastassets;
	
	@ViewInject(R.id.self_remain_assets_num)
	private TextView remainassets;
	
	@ViewInject(R.id.self_unuse_assets_num)
	private TextView unassets;
	@ViewInject(R.id.ch_bn)
	private TextView ch_bn;
	//余额宝资产
	private String slb_txt;
	//可赚取收益
	private String totalInterest;
	//近七日年化
	private String lastSevenDayApr;
	//日化年化
	private String yesterdayApr;
	@ViewInject(R.id.add_text_one)
	private TextView add_text_one;
	@ViewInject(R.id.add_text_two)
	private TextView add_text_two;
	@ViewInject(R.id.add_text_three)
	private TextView add_text_three;
	@ViewInject(R.id.add_text_four)
	private TextView add_text_four;
	private String tokenid;
	/**
	 * Replaced in onCreate by the Intent's serialized object, so this initial instance is never
	 * read.
	 */
	private UserInfo user = new UserInfo();
	
	/**
	 * Passed to startActivityForResult in clickBtn, but onActivityResult does not check the
	 * request code.
	 */
	private static final Integer REALNAME_REQUEST_CODE = 0x65;
	private static final Integer BANK_REQUEST_CODE = 0x66;
	
	private String realTypeId;

	private String realname="";
	private String bankinfo="";
	/**
	 * Filled from the "user" JSON object by parseUserInfo.
	 */
	private String realStatus;
	private String trustTrxId;
	private String trustUsrCustId;
	private String auditStat;
	private String userphone = "";

	/**
	 * Raw response body, set by GetUserInfoTask.onPostExecute just before parseUserInfo reads it.
	 */
	private String userInfoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_zichan);
		// The extras and the "userinfo" entry must be present, because setText dereferences the
		// result immediately.
		user=(UserInfo) getIntent().getExtras().getSerializable("userinfo");
		// Injection must come before findViews and setText, since both use the annotated view
		// fields.
		ViewUtils.inject(this);
		findViews();
		setText(user);
		tokenid=getApplicationContext().getSession().get("tokenid");
		// setTwo turns a null extra into an empty string, so an absent value shows only its
		// suffix.
		add_text_one.setText(setTwo(getIntent().getStringExtra("slb_txt"))+"元");
		add_text_two.setText(setTwo(getIntent().getStringExtra("totalInterest"))+"元");
		add_text_three.setText(setTwo(getIntent().getStringExtra("lastSevenDayApr"))+"%");
		add_text_four.setText(setTwo(getIntent().getStringExtra("yesterdayApr"))+"%");
	}
	
	private void findViews() {
		initTitle();
		// The label depends on whether the session already holds a trustTrxId, and clickBtn makes
		// the same test so the label and the action agree.
		if(TextUtils.isEmpty(getApplicationContext().getSession().get("trustTrxId")))
		{
			ch_bn.setText("注册");
		}else{
			ch_bn.setText("转入/转出");
		}
		
	
	}
	
	private void initTitle() {
		mTitle.setTitle(R.string.sc_holdassets);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}
	
	
	private void setText(UserInfo user) {
		
		// Each amount is rounded to two decimals, e.g. 1234.5 becomes "1234.50元".
		wholeassets.setText(String.format("%.2f", Double.valueOf(user.getTotal_asset()))+"元");
		lastassets.setText(String.format("%.2f", Double.valueOf(user.getAvail_asset()))+"元");
		remainassets.setText(String.format("%.2f", Double.valueOf(user.getUnreceived_asset()))+"元");
		unassets.setText(String.format("%.2f", Double.valueOf(user.getUnavail_asset()))+"元");

	}
	/**
	 * Null or empty input yields "". A whole-string match of an optional minus, digits and an
	 * optional fraction is reformatted, e.g. "-7" to "-7.00" and "3.456" to "3.46". Anything else,
	 * such as ".5" or "12%", is returned unchanged.
	 */
	private String setTwo(String str)
	{
		if(TextUtils.isEmpty(str))
		{
			str="";
		}else
		{
			Pattern pat = Pattern.compile("-?[0-9]+\\.?[0-9]*"); 
	        Matcher mch = pat.matcher(str); 
	        DecimalFormat df;
	        if(mch.matches()){
	                // The pattern forces at least one integer digit and exactly two decimals, with
	                // no grouping separators.
	                df  = new DecimalFormat("######0.00");
	                str  = df.format(Double.parseDouble(str));
	        }
		}
		return str;
	}
	@OnClick(value={R.id.ch_bn})
	public void clickBtn(View view){
		switch(view.getId()){
		case R.id.ch_bn:
			// The finish() below runs in both branches, so this screen closes as soon as the next
			// one is started.
			if(TextUtils.isEmpty(getApplicationContext().getSession().get("trustTrxId")))
			{
				Intent intent = new Intent(MyHoldAssetsActivity.this, HtmlPostActivity.class);
				intent.putExtra("title", "实名认证");
				// The form receives the session tokenid as its post parameter.
				intent.putExtra("param", "userId=" + tokenid);
				intent.putExtra("url", "https://www.lending.example/app/home/setTrust.html");
				startActivityForResult(intent, REALNAME_REQUEST_CODE);
			}else{
				Intent intent = new Intent(MyHoldAssetsActivity.this, WebViewActivity.class);
	            startActivity(intent);
			}
			 finish();
		break;
		}
		
	}
  
	  /**
	   * Runs for every returning result, whatever its request or result code, and refreshes the
	   * session's user data.
	   */
	  protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			new GetUserInfoTask().execute();
	}
	  
	  /**
	   * Session values are written only if the response has a "user" object with realname and
	   * realStatus. Bank number and name are added only when "userbank" is present, non-null and
	   * has a non-empty account. A missing key throws JSONException, which is caught and printed,
	   * so fields after the failing key keep their previous values.
	   */
	  private void parseUserInfo() {
			try {
				JSONObject root = new JSONObject(userInfoResult);
				if (root.has("user")) {
					JSONObject dataRoot = root.getJSONObject("user");
					realname = dataRoot.getString("realname");
					realStatus = dataRoot.getString("realStatus");
					HashMap<String, String> vals = new HashMap<String, String>();

					vals.put("userRealName", realname);
					vals.put("realStatus", realStatus);
					if(root.has("userbank")&&!root.isNull("userbank")){
					JSONObject bankRoot = root.getJSONObject("userbank");
						if(bankRoot.has("account")){
							bankinfo = bankRoot.getString("account");
							if(!(bankinfo==null)&&!"".equals(bankinfo)){
							vals.put("bankNo", bankinfo);
								String bankname = bankRoot.getString("bankName");
								vals.put("bankName", bankname);
							}
						}
					}
					// The session is updated before the trust fields are read, so a missing trust
					// key still leaves the new name and bank values stored.
					getApplicationContext().getSession().set(vals);
					trustTrxId = dataRoot.getString("trustTrxId");
					trustUsrCustId = dataRoot.getString("trustUsrCustId");
					auditStat = dataRoot.getString("auditStat");
					if(trustTrxId!=null&&!"".equals(trustTrxId)&&(trustUsrCustId==null||"".equals(trustUsrCustId))){
					}else if("I".equals(auditStat)){
					}else if("T".equals(auditStat)){
					}else if("P".equals(auditStat)){
					}else if("R".equals(auditStat)){
					}else if("F".equals(auditStat)){
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	  
	  private class GetUserInfoTask extends AsyncTask<Void, Void, String> {
			@Override
			protected String doInBackground(Void... params) {
				// Default value, overwritten by the post's response or by "error" if anything
				// throws.
				String result = "failed";
				try {
					List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
					nameparams.add(new BasicNameValuePair("userId",tokenid));
					String url = "https://www.lending.example/app/home/index.html";
					result = MyHttpClient.post(MyHttpClient.getHttpClient(MyHoldAssetsActivity.this), url, "", nameparams);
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
					
					// A null result would throw here and be absorbed by the catch below.
					if(result.equals(MyHttpClient.ERROR_CONNECT))
					{
						MyDialog.showConNetDialog(MyHoldAssetsActivity.this);
					}else{
						// These three markers are dropped with no feedback to the user; only other
						// text is parsed as JSON.
						if (result.equals("failed") || result.equals("error") || result.equals("notlogin")) {
						} else {
							
							Log.d("SelfCenterFragment", "execute result:"+ result);
							userInfoResult = result;
							parseUserInfo();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
