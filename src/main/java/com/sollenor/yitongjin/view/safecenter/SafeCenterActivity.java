/*
 * Security-centre screen that shows the user's masked phone, third-party trust-account status and
 * bound bank card, and routes taps to real-name, bank-binding, gesture-lock, password and logout
 * screens. User info comes from the "userInfoResult" intent extra when present. Otherwise
 * GetUserInfoTask posts the session token and passes the response to parseUserInfo. The same task
 * runs again after any child activity returns and on pull-to-refresh. parseUserInfo fills the
 * fields that allonclick uses to choose a screen, so a tap before the first parse sees their
 * initial values. Logout clears the stored login values and the gesture lock at once, and
 * LoginOutTask then returns to MainActivity.
 */
package com.sollenor.yitongjin.view.safecenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.PullDownElasticImp;
import com.sollenor.yitongjin.lib.ui.PullDownScrollView;
import com.sollenor.yitongjin.lib.ui.PullDownScrollView.RefreshListener;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.TitleView.OnLeftButtonClickListener;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.StringHelper;
import com.sollenor.yitongjin.view.BaseActivity;
import com.sollenor.yitongjin.view.HtmlPostActivity;
import com.sollenor.yitongjin.view.ManageGestureActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.main.MainActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeCenterActivity extends BaseActivity implements RefreshListener {
	private static final Integer REALNAME_REQUEST_CODE= 101;
    private static final Integer BANK_REQUEST_CODE= 102;
	@ViewInject(R.id.title)
	private TitleView mTitle;

	@ViewInject(R.id.refresh_root)
	private PullDownScrollView mPullDownScrollView;
	
	@ViewInject(R.id.userrealname)
	private TextView realnameT;
	
	@ViewInject(R.id.userbankinfo)
    private TextView userbankinfo;
	/**
	 * Starts as "", and the bank-card tap checks for exactly "" to demand real-name authentication
	 * first; parseUserInfo replaces it with the server's "realname".
	 */
	private String realname="";
    private String bankinfo="";
	
	private String userphone="";
	
	@ViewInject(R.id.userid)
	private TextView tvUserId;

    private AlertDialog loadDlg;
    private AlertDialog dlg;
    /**
     * Holds the activity only weakly, so a queued message cannot keep a finished activity alive.
     */
    private MyHandler myHandler = new MyHandler(SafeCenterActivity.this);
    private SharedPreferences sp;
    private String userInfoResult;
    private String tokenId;

    //实名需要的字段
    private String trustTrxId;
    private String trustUsrCustId;
    private String auditStat;
    private String realStatus;
    /**
     * Read only from the session key "typeId" in findViews; parseUserInfo never updates it.
     */
    private String realTypeId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

        setContentView(R.layout.activity_safe_center);
        sp = getSharedPreferences(getString(R.string.shf_guestPW), MODE_PRIVATE);

		ViewUtils.inject(this);
		
		mPullDownScrollView.setRefreshListener(this);
	    mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		
		initTitle();
        findViews();
    }

	/**
	 * xUtils binds this to the five listed ids during ViewUtils.inject.
	 */
	@OnClick({R.id.user_realnamerg,R.id.user_bankbound,R.id.user_turnonoffgpwd,R.id.user_changepwd,R.id.btn_outlogin})
	private void allonclick(View v)
	{
		switch (v.getId()) {
		case R.id.user_realnamerg://实名认证
			// Trace: trustTrxId "x1" with trustUsrCustId "c9" opens the trust web page. With an
			// empty trustUsrCustId, auditStat "I", "R" or "F" opens RealNameActivity, while "T",
			// "P" or any other value does nothing.
			if(trustTrxId!=null&&!"".equals(trustTrxId))
			{
			    if(trustUsrCustId!=null&&!"".equals(trustUsrCustId))
			    {
	                Intent intent=new Intent(SafeCenterActivity.this,HtmlPostActivity.class);
	                intent.putExtra("title", "实名认证");
	                intent.putExtra("param", "userId="+tokenId);
	                intent.putExtra("url","https://www.p2p-lending.example/app/home/setTrust.html");
	                this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			    }      
			    else
			    {
			        if("I".equals(auditStat))
			        {
	                    Intent intent=new Intent(SafeCenterActivity.this,RealNameActivity.class);
	                    this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			        }
			        else if("T".equals(auditStat)||"P".equals(auditStat))
			        {
			            
			        }
			        else if("R".equals(auditStat))
			        {
	                    Intent intent=new Intent(SafeCenterActivity.this,RealNameActivity.class);
	                    this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			        }
			        else if("F".equals(auditStat))
			        {
	                    Intent intent=new Intent(SafeCenterActivity.this,RealNameActivity.class);
	                    this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			        }
			    }
			}
			else
			{
			    // No application record yet: typeId "2" goes straight to the trust web page, and
			    // any other value goes to the licence form.
			    if("2".equals(realTypeId))
		    	{
	                Intent intent=new Intent(SafeCenterActivity.this,HtmlPostActivity.class);
	                intent.putExtra("title", "实名认证");
	                intent.putExtra("param", "userId="+tokenId);
	                intent.putExtra("url","https://www.p2p-lending.example/app/home/setTrust.html");
	                this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
		    	}
			    else
			    {
			        Intent intent=new Intent(SafeCenterActivity.this,RealNameActivity.class);
			        this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			    }
			}
			break;
		case R.id.user_bankbound://绑定银行卡
			// Once bankinfo is non-empty, a tap does nothing because the card is already bound.
			if("".equals(realname))
			 MyDialog.showAlertDialog(SafeCenterActivity.this, "请先实名认证！");
			else if(bankinfo==null||"".equals(bankinfo))
			{
			    Intent intent=new Intent(SafeCenterActivity.this,HtmlPostActivity.class);
			    intent.putExtra("title", "绑定银行卡");
			    intent.putExtra("param", "userId="+tokenId);
			    intent.putExtra("url","https://www.p2p-lending.example/app/home/bind.html");
	             // Uses the real-name request code, which is harmless because onActivityResult
	             // refreshes for every code.
	             this.startActivityForResult(intent,REALNAME_REQUEST_CODE);
			}
			break;
		case R.id.user_turnonoffgpwd:
			Intent intent = new Intent(SafeCenterActivity.this, ManageGestureActivity.class);
			startActivity(intent);
			break;
		case R.id.user_changepwd:
			Intent intent2 = new Intent(SafeCenterActivity.this, SetPassWord.class);
			startActivity(intent2);
			break;
		case R.id.btn_outlogin:
			// Kept so loginOut1 can close this dialog before logging out.
			dlg = MyDialog.showExitDialog(SafeCenterActivity.this, loginOut1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Every child screen's return reloads user info, whatever the request and result codes.
	    super.onActivityResult(requestCode, resultCode, data);
	    GetUserInfoTask task = new GetUserInfoTask();
        task.execute();
	}
	private void findViews() {
	    //获得usertoken
	    userphone = this.getApplicationContext().getSession().get("userPhone");
	    realStatus= this.getApplicationContext().getSession().get("realStatus");//实名认证
	    realTypeId= this.getApplicationContext().getSession().get("typeId");
	    tokenId   = this.getApplicationContext().getSession().get("tokenid");
	    // Requires a session "userPhone", since length() is called on it; an 11-digit number
	    // passes 3 and 7 to StringHelper.strReplace.
	    tvUserId.setText(StringHelper.strReplace(userphone, 3, userphone.length() - 4));
	    userInfoResult = this.getIntent().getStringExtra("userInfoResult");
	    // Reusing the caller's response avoids a network round trip on open.
	    if(userInfoResult != null && !"".equals(userInfoResult))
	    {
	        parseUserInfo();
	    }else
	    {
	        GetUserInfoTask task = new GetUserInfoTask();
	        task.execute();
	    }
	}
	
	@SuppressWarnings("unused")
	private void parseUserInfo() 
	{
        try {
            // getString throws JSONException when a key is missing, which skips every later step.
            // If "trustTrxId" is absent, for example, the session is already updated but the
            // status label and trust fields keep their old values.
            JSONObject root = new JSONObject(userInfoResult);
            if (root.has("user")) {
                JSONObject dataRoot = root.getJSONObject("user");
                realname=dataRoot.getString("realname");
                realStatus= dataRoot.getString("realStatus");
                String phone = dataRoot.getString("phone");
                HashMap<String, String> vals = new HashMap<String, String>();
                vals.put("userRealName", realname);
                vals.put("realStatus", realStatus);//获取realStatus
                vals.put("phone", phone);
                
                // isNull makes a JSON null "userbank" show as unbound instead of throwing.
                if (root.has("userbank")&&!root.isNull("userbank")) {
                    JSONObject dataBankRoot = root.getJSONObject("userbank");
                    if(dataBankRoot.has("account")){
                        bankinfo = dataBankRoot.getString("account");
                    
                        if (bankinfo == null || "".equals(bankinfo)) {
                            userbankinfo.setText("未绑定银行卡");
                        } else {
                            // The bank number and name reach the session only when the account is
                            // non-empty.
                            vals.put("bankNo", bankinfo);
                            String bankname = dataBankRoot.getString("bankName");
                            vals.put("bankName", bankname);
                            userbankinfo.setText(bankname);
                        }
                    }else
                        userbankinfo.setText("未绑定银行卡");
                } else {
                    userbankinfo.setText("未绑定银行卡");
                }
                // Written before the trust fields are read, so a missing trust key cannot undo
                // this update.
                this.getApplicationContext().getSession().set(vals);
                
                trustTrxId = dataRoot.getString("trustTrxId");
                trustUsrCustId = dataRoot.getString("trustUsrCustId");
                auditStat = dataRoot.getString("auditStat");
                
                // Example: trustTrxId "x1", trustUsrCustId "" and auditStat "P" reach the final
                // branch and show the under-review label.
                if (trustTrxId == null || "".equals(trustTrxId)) {//无申请记录
                    realnameT.setText("开通第三方资金托管");
                }else if(trustUsrCustId != null && !"".equals(trustUsrCustId))
                {
                    realnameT.setText(StringHelper.strReplace(realname, 1, realname.length() - 1)+",登录第三方资金托管");
                }
                else
                {
                    // Any auditStat outside I, T, P, R and F gets the generic account-opening
                    // label.
                    if("I".equals(auditStat))
                        realnameT.setText("汇付托管初始中");
                    else if("T".equals(auditStat))
                        realnameT.setText("汇付托管申请已提交");
                    else if("P".equals(auditStat))
                        realnameT.setText("汇付托管申请审核中");
                    else if("R".equals(auditStat))
                        realnameT.setText("汇付托管审核拒绝");
                    else if("F".equals(auditStat))
                        realnameT.setText("汇付托管开户失败");
                    else
                        realnameT.setText("汇付托管开户中");
                }
            }
        } catch (JSONException e) {
            // On a parse failure the fields and labels keep their previous values.
            e.printStackTrace();
        }
    
	}
	
	private void initTitle()
	{
		mTitle.setTitle(R.string.sc_safecenter);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// G.FIRST_REGIST_FLAG is global. When it is set, back opens MainActivity once and
				// clears the flag so later exits just finish.
				if (G.FIRST_REGIST_FLAG) {
					clearRegistFlag();
					Intent intent = new Intent(SafeCenterActivity.this,MainActivity.class);
					SafeCenterActivity.this.startActivity(intent);
				}
				SafeCenterActivity.this.finish();
			}
		});
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back button, then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            if (G.FIRST_REGIST_FLAG) {
                clearRegistFlag();
                Intent intent = new Intent(SafeCenterActivity.this,
                        MainActivity.class);
                SafeCenterActivity.this.startActivity(intent);
            }
            SafeCenterActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Reached from MyHandler for message 0. It only logs whether the result holds an "account"
     * string that parses as JSON, and changes no view.
     */
    private void setContents(String result) {
        try {
            JSONObject ret = new JSONObject(result);
            JSONObject userInfo = new JSONObject(ret.getString("account"));
            
            
            Log.d("safeCenterActivity","Parse User Info Success");
        } catch (JSONException e) {
            Log.e("LoginActivity", "Failed To Parse Json Of Result: " + result);
        }
    }
    
    /**
     * Static, so it holds no implicit reference to the activity; the loading dialog is closed
     * before any message code is handled.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SafeCenterActivity> mTarget;

        public MyHandler(SafeCenterActivity safeCenterActivity) {
            mTarget = new WeakReference<SafeCenterActivity>(safeCenterActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SafeCenterActivity target = mTarget.get();
            if (target != null) {
                if (target.loadDlg != null) {
                    target.loadDlg.cancel();
                }
                // 0 passes the payload to setContents, 1 and 2 show failure alerts, and -404 shows
                // the network dialog.
                switch (msg.what) {
                case 0:
                    target.setContents(msg.obj.toString());
                    break;
                case 1:
                    MyDialog.showAlertDialog(target, "获取数据失败");
                    break;
                case 2:
                    MyDialog.showAlertDialog(target, "没有用户信息");
                    break;
                case -404:
                    MyDialog.showConNetDialog(target);
                default:
                    break;
                }
            }
        }
    };

    private void clearRegistFlag() {
        G.FIRST_REGIST_FLAG = false;
    }
    
	private class GetUserInfoTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... arg) {
            // Becomes "error" on any exception, which onPostExecute treats as a failed fetch.
            String result = "";
            try {
                List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
                nameparams.add(new BasicNameValuePair("userId", tokenId));
                String url = "https://www.p2p-lending.example/app/home/index.html";
                HttpClient client = MyHttpClient.getHttpClient(SafeCenterActivity.this);
                result = MyHttpClient
                        .post(client, url, "", nameparams);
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
            try{
            // MyHttpClient.ERROR_CONNECT shows the connection dialog, and the three failure
            // strings show an alert. Any other body is parsed as user info.
            if (result.equals(MyHttpClient.ERROR_CONNECT)) {
                MyDialog.showConNetDialog(SafeCenterActivity.this);
            } else if (result.equals("failed") || result.equals("error") || result.equals("notlogin")) {
                MyDialog.showAlertDialog(SafeCenterActivity.this, "获取数据失败");
            } else {
                Log.d("SelfCenterFragment", "execute result received");
                // parseUserInfo reads this field, not a parameter, so it must be set first.
                userInfoResult = result;
                parseUserInfo();
                
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
            // Runs after the try block, so the pull-down header resets on every outcome, including
            // when the task was started from onCreate. The "hh" pattern is a 12-hour clock with no
            // AM/PM marker, so 14:05:09 shows as "02:05:09".
            mPullDownScrollView
                    .finishRefresh("上次更新 "
                            + new SimpleDateFormat("hh:mm:ss")
                                    .format(new Date()));
        }
    }
    
    /**
     * Reduces the logout response to one status. Connection error stays ERROR_CONNECT, and "{}"
     * becomes "success". A JSON body with a non-empty "redirect" becomes "success", and one with
     * an empty "redirect" becomes "failed". A body that is not JSON or lacks "redirect" throws,
     * giving "error".
     */
    private class LoginOutTask extends AsyncTask<Void, Void, String> 
    {
        @Override
        protected String doInBackground(Void... args) {
            String result = "";
            try {
                String tokenid = SafeCenterActivity.this.getApplicationContext().getSession().get("tokenid");
                List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
                nameparams.add(new BasicNameValuePair("userId", tokenid));
                String url = "https://www.p2p-lending.example/app/logout.html";
                HttpClient client = MyHttpClient.getHttpClient(SafeCenterActivity.this);
                result = MyHttpClient.post(client, url, "", nameparams);
                if (result.equals(MyHttpClient.ERROR_CONNECT)) {
                    result = MyHttpClient.ERROR_CONNECT;
                    Log.d("SelfCenterFragment", "New Work Conneted Failed");
                } else if(result.equals("{}")){//退出成功时返回为"{}"
                    result = "success";
                }else {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("redirect") != null && !"".equals(root.getString("redirect")))
                    {
                        Log.d("SelfCenterFragment", "Succeed To Login Out:" + result);
                        result = "success";
                    }
                    else
                    {
                        result = "failed";
                        Log.d("SelfCenterFragment", "Failed To Login Out");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SelfCenterFragment", "Failed To Login Out");
                result = "error";
            }
            
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // Only a connection error keeps the user here; "failed" and "error" still go to
            // MainActivity.
            super.onPostExecute(result);
            try{
            if (result.equals(MyHttpClient.ERROR_CONNECT)) {
                MyDialog.showConNetDialog(SafeCenterActivity.this);
            } else {
                Intent intent = new Intent(SafeCenterActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the back stack and
                // removes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                SafeCenterActivity.this.finish();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        }
    }
	
    /**
     * Confirm action of the exit dialog. It clears local login state right after starting
     * LoginOutTask, without waiting for the server's answer.
     */
    private OnClickListener loginOut1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlg != null) {
                dlg.cancel();
            }
            LoginOutTask task = new LoginOutTask();
            task.execute();
            HashMap<String, String> vals = new HashMap<String, String>();
            vals.put("isAutoLogin", "");
            vals.put("isLogin", "");
            vals.put("name", "");
            vals.put("passWord", "");
            SafeCenterActivity.this.getApplicationContext().getSession().set(vals);
            // Removes the stored gesture pattern; turning off "gpw_flag" below keeps the gesture
            // prompt disabled at the next start.
            WZDApplication.getInstance().getLockPatternUtils().clearLock();
            //取消图案密码
            sp = getSharedPreferences(getString(R.string.shf_guestPW), MODE_PRIVATE);
            sp.edit().putBoolean("gpw_flag", false).commit();

            if (G.FIRST_REGIST_FLAG) {
                clearRegistFlag();
            }
        }
    };

    /**
     * Pull-to-refresh refetches user info, and GetUserInfoTask ends the refresh animation.
     */
    @Override
    public void onRefresh(PullDownScrollView view) {
        GetUserInfoTask task = new GetUserInfoTask();
        task.execute();
        
    }

}
