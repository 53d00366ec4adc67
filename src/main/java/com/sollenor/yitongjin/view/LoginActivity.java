/*
 * Runs the login screen: it checks the typed username and password, posts them to the login
 * endpoint on a worker thread, and hands the outcome back to the main thread through MyHandler. A
 * click on the login button validates both fields, stores them in user_name and password, shows
 * the progress bar and starts checkUserAccount. That runnable turns the server reply into message
 * 0 (success), 1 (error text) or 2 (connection failure). On success, saveUserAccount copies the
 * returned user record into the application session, and choose() then closes the screen or moves
 * on to the safe center. When G.MSG_ISAUTO_GPW is 1, setListener first fills the fields from the
 * saved session.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.Tool;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.main.MainActivity;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	// 声明控件
	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.btn_login)
	private Button btn_login;

	@ViewInject(R.id.forgetpassword)
	private RelativeLayout btn_get_password;

	@ViewInject(R.id.input_name)
	private EditText edit_name;
	@ViewInject(R.id.input_pswd)
	private EditText edit_passwd;

	@ViewInject(R.id.checkbox_auto_login)
	private CheckBox box_remeb_passwd;
	@ViewInject(R.id.checkbox_auto_login)
	private CheckBox box_auto_login;

	@ViewInject(R.id.bar_show)
	private RelativeLayout login_progress;

	@ViewInject(R.id.login_input_name)
	private RelativeLayout login_name;
	@ViewInject(R.id.login_input_passwd)
	private RelativeLayout login_passwd;
	
	private SharedPreferences sp;
	private String url;
	private String user_name;
	private String password;
	/**
	 * Starts true, so the saved "isAutoLogin" is "1" unless the user unticks the checkbox, which
	 * remebPasswd reports here.
	 */
	private boolean remeb_passwd_checked = true;

	/**
	 * Holds only the latest login thread; each valid click starts a new one.
	 */
	private Thread mThread;

	/**
	 * Created with the activity, so messages from checkUserAccount are handled on the thread that
	 * built this activity.
	 */
	MyHandler myHandler = new MyHandler(this);

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity has been collected is
	 * dropped when get() returns null. what 0 carries the raw JSON, 1 carries a message to show
	 * and 2 has no payload.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<LoginActivity> mTarget;

		public MyHandler(LoginActivity loginActivity) {
			mTarget = new WeakReference<LoginActivity>(loginActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity target = mTarget.get();
			if (null != target) {
				// The progress bar is hidden before the switch, so every message code ends the
				// loading state.
				target.login_progress.setVisibility(View.GONE);
				switch (msg.what) {
				case 0:
					String result = (String) msg.obj;
					// A reply that passed checkUserAccount can still fail here if a user field is
					// missing; the alert then shows and the result and navigation steps are
					// skipped.
					if (!target.saveUserAccount(result)) {
						MyDialog.showAlertDialog(target, "登录失败，请稍后再试");
						break;
					}
					target.setResult(RESULT_FIRST_USER);
					target.choose();
					// After a successful login the flag is set, so the next LoginActivity that is
					// created prefills its fields through loadUserAccount.
					G.MSG_ISAUTO_GPW = 1;
					break;
				case 1:
					String error = (String) msg.obj;
					MyDialog.showAlertDialog(target, error);
					break;
				case 2:
					MyDialog.showConNetDialog(target);
					break;
				}
			}

		}
	}

	private CompoundButton.OnCheckedChangeListener remebPasswd = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			remeb_passwd_checked = isChecked;

		}
	};


	
	private View.OnClickListener login = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both inputs are trimmed, and the name is checked first, so with both fields empty
			// only the username alert appears.
			String tmp_user_name = edit_name.getText().toString().trim();
			String tmp_password = edit_passwd.getText().toString().trim();

			if (TextUtils.isEmpty(tmp_user_name)) {
				MyDialog.showAlertDialog(LoginActivity.this, "请您输入用户名或手机号！");
			} else if (TextUtils.isEmpty(tmp_password)) {
				MyDialog.showAlertDialog(LoginActivity.this, "请您输入密码！");
			} else {
				// These fields are assigned before the thread starts because checkUserAccount
				// reads them from the worker thread.
				user_name = tmp_user_name;
				password = tmp_password;
				login_progress.setVisibility(View.VISIBLE);
				mThread = new Thread(checkUserAccount);
				mThread.start();
			}
		}
	};
	
	// 忘记密码
	private View.OnClickListener getPassword = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, FindPwdActivity.class);
			Bundle bundle = new Bundle();
			// Tells FindPwdActivity that it was opened from login, using source code 2.
			bundle.putInt("callSource", 2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Injection must come before initTitle and setListener, because both use the injected
		// views.
		ViewUtils.inject(this);
		parseUrl();
		initTitle();
		sp = getSharedPreferences("login", MODE_PRIVATE);

		setListener();

	}

	private void parseUrl() {
		url = "https://www.lending-app.example/app/login.html";
	}

	private void initTitle() {
		// The progress overlay stays hidden until a login request starts.
		login_progress.setVisibility(View.GONE);
		mTitle.setTitle(R.string.login_title);
		mTitle.setTitleColor();
		mTitle.hideRightButton();
		mTitle.setLeftButton(R.id.back_btn,
				new TitleView.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						finish();
					}

				});
		mTitle.setRText(new TitleView.OnRTextClickListener() {

			@Override
			public void onClick(View text) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}

		});

	}
	
	@Override
	public WZDApplication getApplicationContext() {
		return (WZDApplication) super.getApplicationContext();
	}

	private void setListener() {
		// Only prefills when an earlier successful login set the global flag to 1.
		if (G.MSG_ISAUTO_GPW == 1) {
			loadUserAccount();
		}
		btn_login.setOnClickListener(login);
		btn_get_password.setOnClickListener(getPassword);
		box_remeb_passwd.setOnCheckedChangeListener(remebPasswd);


	}
	
	
	// 保存用户信息
	private boolean saveUserAccount(String result) {
		try {
			if (null != result && !"".equals(result)) {
				JSONObject root = new JSONObject(result);
				Log.v("用户信息", "登录返回用户信息");
				JSONObject userRoot = root.getJSONObject("user");

				String tokenid = userRoot.getString("id");
				String userRealName = userRoot.getString("realname");
				String userLoginName = userRoot.getString("username");
				String userCard = userRoot.getString("cardId");
				String userPhone = userRoot.getString("phone");
				String realStatus = userRoot.getString("realStatus");
				String typeId = userRoot.getString("typeId");
				String userLevel = userRoot.getString("user_level");
				String trustTrxId = userRoot.getString("trustTrxId");
			
				Log.d("LoginActivity", "userLoginName:" + userLoginName);
				HashMap<String, String> vals = new HashMap<String, String>();
				vals.put("isAutoLogin", remeb_passwd_checked ? "1" : "0");
				vals.put("name", user_name);
				// The password is stored through Tool.encodePassword, and loadUserAccount reverses
				// it with Tool.decodePassword.
				vals.put("passWord", Tool.encodePassword(password));
				vals.put("userRealName", userRealName);
				vals.put("userLoginName", userLoginName);
				vals.put("tokenid", tokenid);
				vals.put("userCard", userCard);
				vals.put("userPhone", userPhone);
				vals.put("realStatus", realStatus);
				vals.put("typeId", typeId);
				vals.put("userLevel", userLevel);
				// The phone number is also committed synchronously to the "login" preferences,
				// outside the session map.
				sp.edit().putString("userphone", userPhone).commit();
				vals.put("isLogin", "1");
				// Stored in whole seconds; for example 12345678 ms becomes "12345".
				vals.put("loginTime", Long.toString(Calendar.getInstance()
						.getTimeInMillis() / 1000L));
				vals.put("trustTrxId", trustTrxId);
				// The whole map goes to the session in one set call, including isLogin "1".
				getApplicationContext().getSession().set(vals);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
		}
		return false;
	}
	 // 自动登录
	private void loadUserAccount() {
		// Prefill happens only if the last saved login set isAutoLogin to "1"; empty saved values
		// leave the matching field untouched.
		boolean isAutoLogin = "1".equals(getApplicationContext().getSession()
				.get("isAutoLogin"));
		if (isAutoLogin) {
			user_name = getApplicationContext().getSession().get("name");
			password = getApplicationContext().getSession().get("passWord");
			if (!TextUtils.isEmpty(user_name)) {
				edit_name.setText(user_name);
			}
			if (!TextUtils.isEmpty(password)) {
				edit_passwd.setText(Tool.decodePassword(password));
			}
		}
	}

	/**
	 * Runs off the main thread and reports only through myHandler. It posts the password as typed,
	 * not the encoded form saved in the session.
	 */
	Runnable checkUserAccount = new Runnable() {

		@Override
		public void run() {
			Log.d("LoginActivity", "result:" + url);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", user_name));
			params.add(new BasicNameValuePair("password", password));

			String result = MyHttpClient.post(MyHttpClient.getHttpClient(LoginActivity.this),
					url, "", params);
			Log.d("LoginActivity", "result received");
			
			// The ERROR_CONNECT sentinel from MyHttpClient is checked before any JSON parsing.
			if (result.equals(MyHttpClient.ERROR_CONNECT)) {
				Log.d("LoginActivity", "newwork connected failed");
				myHandler.obtainMessage(2).sendToTarget();
			} else {

				try {
					// An empty body counts as a failure with the generic message.
					if("".equals(result)) {
						myHandler.obtainMessage(1, "登录失败，请稍后再试").sendToTarget(); 
					} else {
						JSONObject root = new JSONObject(result);
						// Success requires a "redirect" key with a non-empty value. Without that
						// key the server's errorMsg is shown, and if errorMsg is also missing,
						// getString throws and the catch sends the generic message.
						if(root.has("redirect")){
							String flag = root.getString("redirect");
							if (flag != null && !"".equals(flag)) {
								myHandler.obtainMessage(0, result).sendToTarget();
							} else {
								myHandler.obtainMessage(1, "登录失败，请稍后再试").sendToTarget();
							}
						} else {
							String error = root.getString("errorMsg");
							myHandler.obtainMessage(1, error).sendToTarget(); 
						}
						
					}

				} catch (JSONException e) {
					Log.e("LoginActivity",
							"Failed To Parse Json Of Result:" + result);
					myHandler.obtainMessage(1, "登录失败，请稍后再试").sendToTarget();
				}
			}
		}
	};
	
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	private  void choose() {
		// A just-registered user goes on to SafeCenterActivity before this screen closes; in both
		// branches the login screen finishes. The flag is not reset here.
		if(G.FIRST_REGIST_FLAG){//判断是不是刚刚注册的
			// 刚刚注册的，跳转到安全中心
			Intent intent = new Intent(this, SafeCenterActivity.class);
			startActivity(intent);
			finish();
		}else{//刚刚不是注册的    finish登录页面
			finish();
		}
	}
	
}
