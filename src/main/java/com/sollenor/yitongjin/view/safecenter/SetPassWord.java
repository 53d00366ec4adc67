/*
 * Changes the signed-in user's password. The user enters the old password, a verification code
 * requested from the server for the session's phone number, and the new password twice. Worker
 * threads send each request over HTTP and report back to the Handler `hl` with integer message
 * codes, and the Handler updates the UI on the main thread. A successful code request starts a
 * one-second countdown that blocks new requests until it ends. A successful update starts a logout
 * request, marks the session logged out and opens the login screen.
 */
package com.sollenor.yitongjin.view.safecenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.BaseActivity;
import com.sollenor.yitongjin.view.LoginActivity;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetPassWord extends BaseActivity {
	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.input_pwd)
	private EditText input_PW;
	@ViewInject(R.id.confirm_pwd)
	private EditText input_again_PW;
	@ViewInject(R.id.input_oldpwd)
	private EditText input_oldpwd;
	@ViewInject(R.id.input_validcode)
	private EditText input_validcode;
	@ViewInject(R.id.get_validcode)
	private TextView get_validcode;
	@ViewInject(R.id.btn_update)
	private Button bn;
	/**
	 * Seconds left in the resend countdown. Each tick of message 3 shows this value and then
	 * decrements it, and it resets to 60 when it reaches zero.
	 */
	private int recLen = 60;
	/**
	 * Non-null only while the countdown runs: created in resetGet, then cancelled and nulled when
	 * the countdown ends, or cancelled in onDestroy.
	 */
	private Timer timer;
	private Thread mThread;
	private String updateUrl;
	private String getCodeUrl;
	private String tel;
	private String tokenid;

	private String validcode;
	private String password;
	private String password_again;
	private SharedPreferences sp;
	private String oldpwd;
	/**
	 * True means the code link may start a request. It stays false while a request is in flight
	 * and while the countdown runs.
	 */
	private boolean sendValidCode = true;

	/**
	 * Message codes: -404 connection failure, 0 update succeeded, 1 update failed (server text in
	 * obj, or none), 2 re-login, 5 code sent, 6 code failed (optional text in obj), 3 countdown
	 * tick.
	 */
	private Handler hl = new Handler() {
		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -404:
				MyDialog.showConNetDialog(SetPassWord.this);
				break;
			case 1:
				String result = (String) msg.obj;
				// The exception path sends message 1 with no obj, so this generic failure text is
				// used instead.
				if (result == null || "".equals(result)) {
					result = "修改密码失败";
				}
				MyDialog.showAlertDialog(SetPassWord.this, result);
				break;
			case 0:
				Toast.makeText(SetPassWord.this, "密码设置成功", Toast.LENGTH_SHORT)
						.show();
				// The logout task reads the tokenid field, which is still set here, and the
				// session is then marked logged out before moving to the login screen.
				G.MSG_ISAUTO_GPW=0;
				new LoginOutTask().execute();
				SetPassWord.this.getApplicationContext().getSession().set("isLogin", "0");

				Intent it = new Intent(SetPassWord.this, LoginActivity.class);
				SetPassWord.this.finish();
				SetPassWord.this.startActivity(it);
				// This flips the stored gpw_flag instead of setting it, so each successful change
				// toggles the value.
				sp.edit().putBoolean("gpw_flag",
						!sp.getBoolean("gpw_flag", false)).commit();
				break;
			case 2:
				MyDialog.showReloginDialog(SetPassWord.this);
				break;
			case 5:
				// Starts the countdown, which keeps sendValidCode false until it finishes.
				resetGet();
				Toast toast = Toast.makeText(SetPassWord.this, "验证码已发送",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, -100);
				toast.show();
				break;
			case 6:
				if (msg.obj == null) {
					MyDialog.showAlertDialog(SetPassWord.this, "验证码发送失败，请稍后再试");
				} else {
					MyDialog.showAlertDialog(SetPassWord.this,
							(String) msg.obj);
				}
				// Restores the label and re-enables requests so the user can retry after a
				// failure.
				setGet();
				sendValidCode = true;
				break;
			case 3:
				// Example: the first tick shows "60秒后重发" and leaves recLen at 59. After 60 ticks
				// recLen hits 0, so it resets to 60, the timer is stopped and the label is
				// restored.
				get_validcode.setText(recLen + "秒后重发");
				recLen--;
				if (recLen == 0) {
					recLen = 60;
					timer.cancel();
					timer.purge();
					timer = null;
					setGet();
				}
				break;
			}
		}
	};
	/**
	 * Runs on a worker thread. A response body of "1" means the code was sent, "2" reports the
	 * number as already registered, and anything else is a generic failure.
	 */
	Runnable getCode = new Runnable() {
		@Override
		public void run() {
			String getResult = "";
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("phone", tel));
				nameparams.add(new BasicNameValuePair("forgetname", "cto"));
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				getResult = MyHttpClient.post(MyHttpClient.getHttpClient(SetPassWord.this), getCodeUrl, "",
						nameparams);

				// On a connection failure, the dialog and the label reset are both posted to the
				// main thread, because views may only be touched there.
				if (getResult.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("RegisterActivity", "New Work Conneted Failed");
					hl.obtainMessage(-404)
							.sendToTarget();
					sendValidCode = true;
					// 界面只能在主线程改
					hl.post(new Runnable() {
						@Override
						public void run() {
							setGet();
						}
					});
				} else {
					if ("1".equals(getResult)) {
						hl.obtainMessage(5)
								.sendToTarget();
					} else if ("2".equals(getResult)) {
						hl.obtainMessage(6,"已经注册")
						.sendToTarget();
					} else {
						hl.obtainMessage(6)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				// Any exception is reported as message 6 with no text, which shows the default
				// failure dialog and re-enables requests.
				e.printStackTrace();
				Log.e("SetPassWord", "Failed To Send Code:" + getResult);
				hl.obtainMessage(6)
						.sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		// Injection must run before initTitle, because mTitle and the other views are only set by
		// ViewUtils.inject.
		ViewUtils.inject(this);
		initTitle();
		parseUrl();
		// setContext may call finish, but onCreate still runs the remaining lines afterwards.
		setContext();
		sp = getSharedPreferences("login", MODE_PRIVATE);
		tokenid = getApplicationContext().getSession().get("tokenid");
	}

	private void parseUrl() {
		getCodeUrl = "https://www.lender.example/app/sendvcode.html?";
		updateUrl = "https://www.lender.example/app/home/security.html";
	}

	private void initTitle() {
		mTitle.setTitle(R.string.password_title);
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				SetPassWord.this.finish();
			}
		});
	}

	private void setContext() {
		tel = getApplicationContext().getSession().get("phone");
		// With no phone number in the session, no code can be requested, so the user is sent to
		// log in and this screen is finished.
		if (tel == null || "".equals(tel)) {
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			this.finish();
		}
	}

	@OnClick({ R.id.rl_get_validcode, R.id.btn_update })
	private void clickevent(View v) {
		switch (v.getId()) {
		case R.id.rl_get_validcode:
			getValidcode();
			break;
		case R.id.btn_update:
			submit();
			break;
		}
	}

	/**
	 * Uses a daemon timer whose first tick has zero delay, so the label changes at once and then
	 * every 1000 ms. Each tick only posts message 3, so the label is updated on the main thread.
	 */
	private void resetGet() {
		sendValidCode = false;
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				hl.obtainMessage(3).sendToTarget();
			}
		};

		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so the Handler receives no countdown messages after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void setGet() {
		sendValidCode = true;
		get_validcode.setText("获取验证码");
		get_validcode.setTextColor(getResources().getColor(R.color.textblack));
	}

	private void getValidcode() {
		// While a request or the countdown is active, clicks are only logged, which prevents
		// duplicate code requests.
		if (!sendValidCode) {
			Log.d("FindPwdActivity", "can not reg");
		} else {
			sendValidCode = false;
			// Blue marks a request as pending until setGet restores the normal colour.
			get_validcode
					.setTextColor(getResources().getColor(R.color.blue));

			mThread = new Thread(getCode);
			mThread.start();
		}
	}

	/**
	 * Input is trimmed, and the checks run in order so only the first empty field is reported. The
	 * two passwords are compared only when all four fields are filled; for example, "abc" and
	 * "abd" show the mismatch dialog and send nothing.
	 */
	private void submit() {
		password = input_PW.getText().toString().trim();
		password_again = input_again_PW.getText().toString().trim();
		oldpwd = input_oldpwd.getText().toString().trim();
		validcode = input_validcode.getText().toString().trim();
		if (TextUtils.isEmpty(oldpwd)) {
			MyDialog.showAlertDialog(SetPassWord.this, "请您输入原密码！");

		} else if (TextUtils.isEmpty(validcode)) {
			MyDialog.showAlertDialog(SetPassWord.this, "请您输入验证码！");

		} else if (TextUtils.isEmpty(password)) {
			MyDialog.showAlertDialog(SetPassWord.this, "请您输入密码！");

		} else if (TextUtils.isEmpty(password_again)) {
			MyDialog.showAlertDialog(SetPassWord.this, "请您再次输入密码！");

		} else if (!TextUtils.equals(password, password_again)) {
			MyDialog.showAlertDialog(SetPassWord.this, "两次输入密码不一致!");
		} else {
			mThread = new Thread(sumit_Run);
			mThread.start();
		}
	}

	/**
	 * Runs on a worker thread. Success requires the JSON field "msg" to equal "更新成功" exactly; any
	 * other msg is shown to the user through message 1.
	 */
	private Runnable sumit_Run = new Runnable() {
		@Override
		public void run() {
			String result = "";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone", tel));
				params.add(new BasicNameValuePair("code", validcode));
				params.add(new BasicNameValuePair("oldpassword", oldpwd));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("passwordr", password_again));
				params.add(new BasicNameValuePair("forgetname", "cto"));
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("userId", tokenid));
				result = MyHttpClient.post(MyHttpClient.getHttpClient(SetPassWord.this), updateUrl, "", params);
				Log.d("Reg:", "result:" + result);
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("SetPassWord", "New Work Conneted Failed");
					hl.obtainMessage(-404)
							.sendToTarget();
				} else {
					JSONObject jo = new JSONObject(result);
					// getString throws if "msg" is absent or the body is not JSON. The catch below
					// then sends message 1 without text, so the generic failure dialog appears.
					String state = jo.getString("msg");

					if (state != null && "更新成功".equals(state)) {
						hl.obtainMessage(0)
								.sendToTarget();
					} else {
						hl.obtainMessage(1, state)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SetPassWord", "Failed To Reg:" + result);
				hl.obtainMessage(1).sendToTarget();
			}
		}
	};
	
	/**
	 * Returns "success" for a body of exactly "{}" or a JSON code of 0, "failed" for any other
	 * code, ERROR_CONNECT for a connection failure, and "error" for any exception.
	 */
	private class LoginOutTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String getResult = "";
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("userId", tokenid));
				String url =  "https://www.lender.example/app/logout.html";
				getResult = MyHttpClient.post(MyHttpClient.getHttpClient(SetPassWord.this), url, "",
						nameparams);

				if (getResult.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("SelfCenterFragment", "New Work Conneted Failed");
					return MyHttpClient.ERROR_CONNECT;
				} else if (getResult.equals("{}")) {
					return "success";
				} else {
					JSONObject jo = new JSONObject(getResult);
					int code = jo.getInt("code");

					if (code == 0) {
						Log.d("SelfCenterFragment", "Succeed To Login Out:"
								+ getResult);
						return "success";
					} else {
						Log.d("SelfCenterFragment", "Failed To Login Out");
						return "failed";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SelfCenterFragment", "Failed To Login Out");
				return "error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// Only a connection failure produces a dialog; every other result of the logout
				// request is silent.
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					MyDialog.showConNetDialog(SetPassWord.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
