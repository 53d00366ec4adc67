/*
 * Runs a two-step password recovery screen. In step one the user enters a username, a phone
 * number, an image code generated on the device and an SMS code; getCode requests the SMS and
 * goFind1 verifies everything. In step two goFind2 posts the new password, and success leads to
 * the login screen. Each request runs on a new Thread that reports back through numbered messages
 * to MyHandler on the UI thread. A Timer sends ticks to handler for the resend countdown, and
 * sendValidCode together with the input fields is state shared between the UI thread and the
 * workers.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.TitleView.OnLeftButtonClickListener;
import com.sollenor.yitongjin.lib.ui.TitleView.OnRTextClickListener;
import com.sollenor.yitongjin.util.Code;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.Tool;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both handlers are created while the activity is constructed on the main thread, so their
 * messages are handled on that thread.
 */
public class FindPwdActivity extends BaseActivity {
	/**
	 * Holds only a WeakReference to the activity, so a message still in the queue does not keep a
	 * finished screen reachable.
	 */
	MyHandler myHandler = new MyHandler(this);
	private String getCodeUrl, resetUrl;
	@ViewInject(R.id.input_name)
	private EditText inputName;
	@ViewInject(R.id.input_tel)
	private EditText input_tel;
	@ViewInject(R.id.get_validcode)
	private TextView get_validcode;
	@ViewInject(R.id.rl_find1)
	private RelativeLayout rl_find1;
	@ViewInject(R.id.rl_find2)
	private RelativeLayout rl_find2;
	/**
	 * Gates getValidcode. It is false while an SMS request or the countdown is running, and
	 * setGet, message 6 or message -404 sets it back to true.
	 */
	private boolean sendValidCode = true;
	@ViewInject(R.id.input_validcode)
	private EditText input_validcode;
	@ViewInject(R.id.input_imgcode)
	private EditText input_imgcode;
	@ViewInject(R.id.iv_showcode)
	private ImageView iv_showCode;
	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.go_reg)
	private TextView go_reg;

	/**
	 * Seconds left on the resend label; it is reset to 60 when the countdown ends or the network
	 * fails.
	 */
	protected int recLen = 60; // 60秒

	private String username, tel, validcode;
	/**
	 * Text of the image code currently shown; checkImgCode compares it exactly and with case.
	 */
	private String realCode;
	private String inputImgCode;

	/**
	 * 1 or 2, and it decides whether go_reg runs find1 or find2; goFind1 sets it to 2 from its
	 * worker thread.
	 */
	private int step = 1;
	@ViewInject(R.id.input_password)
	private EditText input_password;
	@ViewInject(R.id.input_password_confirm)
	private EditText input_password_again;
	private String password, passwordAgain;
	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findpwd);
		ViewUtils.inject(this);
		// Must run before any request, because the runnables read getCodeUrl and resetUrl.
		parseUrl();
		// 绑定Views
		findViews();

		// 生成验证码图片
		createCode();
	}

	private void parseUrl() {
		getCodeUrl = "https://www.lender.example/app/sendvcode.html?";
		resetUrl = "https://www.lender.example/app/forgetpassword.html";
	}

	private void findViews() {
		initTitle();
		rl_find1.setVisibility(View.VISIBLE);
		rl_find2.setVisibility(View.GONE);
		go_reg.setText("下一步");

	}

	private void initTitle() {
		mTitle.setTitle(R.string.getPassword_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				FindPwdActivity.this.finish();
			}
		});
		mTitle.hideRightButton();
		mTitle.setRText(new OnRTextClickListener() {

			@Override
			public void onClick(View text) {
				Intent intent = new Intent();
				intent.setClass(FindPwdActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each call replaces both the bitmap and realCode, so tapping the image makes any code typed
	 * earlier stop matching.
	 */
	private void createCode() {
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
	}

	/**
	 * A single xUtils click handler for the image code, the SMS button and the submit button.
	 */
	@OnClick({ R.id.iv_showcode, R.id.rl_get_validcode, R.id.go_reg })
	private void clickevent(View view) {
		switch (view.getId()) {
		case R.id.iv_showcode:
			createCode();
			break;
		case R.id.rl_get_validcode:
			getValidcode();
			break;
		case R.id.go_reg:
			if (step == 1) {
				find1();

			} else {
				find2();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also stores inputImgCode, which getCode and goFind1 send to the server. Empty input and a
	 * mismatch each show a toast and return false.
	 */
	private boolean checkImgCode() {
		boolean valid = false;
		inputImgCode = input_imgcode.getText().toString();
		if (inputImgCode == null || "".equals(inputImgCode)) {
			onError("请先输入图形验证码");
		} else if (!realCode.equals(inputImgCode)) {
			onError("图形验证码输入不正确");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Accepts 6 to 16 ASCII letters or digits. For example "abc12" fails on length, and "user_01"
	 * passes length but fails the pattern because of the underscore.
	 */
	private boolean checkUsername() {

		boolean valid = false;
		// The value is kept in a field because the worker runnables read it later.
		username = inputName.getText().toString();

		if (username == null || "".equals(username)) {
			onError("用户名不能为空");
		} else if (username.length() < 6) {
			onError("用户名不能少于6个字符");
		} else if (username.length() > 16) {
			onError("用户名不能多于16个字符");
		} else if (!username.matches("^[A-Za-z0-9]+$")) {
			onError("用户名格式必须为英文/数字");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Shows a short toast centred and raised 100 pixels.
	 */
	private void onError(String msg) {

		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -100);
		toast.show();

	}

	private void saveUserAccount(String result) {

		try {
			if (result == null || "".equals(result)) {

			} else {
				JSONObject root = new JSONObject(result);
				String jSessionId = root.getString("jsessionid");
				JSONArray array = root.getJSONArray("user");
				JSONObject userRoot = array.getJSONObject(0);
				String userRealName = userRoot.getString("userRealname");
				String user_id = userRoot.getString("userId");

				Log.d("LoginActivity", "jSessionId:" + jSessionId
						+ ",  userRealName:" + userRealName + ", userId:"
						+ user_id);
				HashMap<String, String> vals = new HashMap<String, String>();
				vals.put("isAutoLogin", "0");
				vals.put("name", tel);
				vals.put("passWord", Tool.encodePassword(password));
				String userName = "";

				if (userRoot.has("userName")) {
					userName = userRoot.getString("userName");
				}
				vals.put("userRealName", userName);

				vals.put("userAccount", userRoot.getString("userRealname"));
				vals.put("isAutoBid", userRoot.getString("isAutoTou"));

				String userIdCardNo = "";
				if (userRoot.has("userpassportnum")) {
					userIdCardNo = userRoot.getString("userpassportnum");
				}
				vals.put("userIdCardNo", userIdCardNo);
				vals.put("userId", user_id);
				vals.put("jSessionId", jSessionId);
				vals.put("isLogin", "1");
				vals.put("loginTime", Long.toString((Calendar.getInstance()
						.getTimeInMillis() / 1000L)));
				getApplicationContext().getSession().set(vals);
			}

		} catch (JSONException e){
			e.printStackTrace();
			Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
		}
	}

	/**
	 * Runs on a worker thread. ERROR_CONNECT becomes -404, "1" becomes 5 (start the countdown),
	 * "2", "4" and "5" become 6 with a text, and any other reply or exception becomes 6 with no
	 * text, which shows the generic alert.
	 */
	Runnable getCode = new Runnable() {
		@Override
		public void run() {
			String result = "";
			try {
				List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
				nameparams.add(new BasicNameValuePair("phone", tel));
				nameparams.add(new BasicNameValuePair("forgetname", username));
				nameparams.add(new BasicNameValuePair("imgCode", inputImgCode));
				result = MyHttpClient.post(MyHttpClient.getHttpClient(FindPwdActivity.this), getCodeUrl, "", nameparams);
				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("RegisterActivity", "New Work Conneted Failed");
					myHandler.obtainMessage(-404).sendToTarget();
					// Re-enables sending from the worker thread before the UI thread handles -404.
					sendValidCode = true;
				} else {
					if ("1".equals(result)) {
						myHandler.obtainMessage(5).sendToTarget();
					} else if ("2".equals(result)) {
						myHandler.obtainMessage(6, "已经注册").sendToTarget();
					} else if ("4".equals(result)) {
						myHandler.obtainMessage(6, "用户名不存在").sendToTarget();
					} else if ("5".equals(result)) {
						myHandler.obtainMessage(6, "用户手机不符").sendToTarget();
					} else {
						myHandler.obtainMessage(6).sendToTarget();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FindPwdActivity", "Failed To Send Code:" + result);
				myHandler.obtainMessage(6).sendToTarget();
			}

		}
	};
	/**
	 * Verifies step one with act=res. A JSON reply that holds rsmsg is a failure and its text goes
	 * to message 11; a reply that is not JSON throws and sends 11 with no text.
	 */
	Runnable goFind1 = new Runnable() {
		@Override
		public void run() {
			String result = "";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone", tel));
				params.add(new BasicNameValuePair("forgetname", username));
				params.add(new BasicNameValuePair("code", validcode));
				params.add(new BasicNameValuePair("imgCode", inputImgCode));

				params.add(new BasicNameValuePair("act", "res"));

				result = MyHttpClient.post(MyHttpClient.getHttpClient(FindPwdActivity.this), resetUrl, "", params);
				Log.d("Reg:", "result:" + result);

				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("FindPwdActivity", "New Work Conneted Failed");
					myHandler.obtainMessage(-404).sendToTarget();
				} else {
					// 返回中含rsmsg表示校验失败
					JSONObject root = new JSONObject(result);
					if (root.has("rsmsg")) {
						String error = root.getString("rsmsg");
						myHandler.obtainMessage(11, error).sendToTarget();
					} else {
						// step is set before 200 is posted, so once the second panel appears the
						// button already runs find2.
						step = 2;
						myHandler.obtainMessage(200).sendToTarget();

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FindPwdActivity", "Failed To Reg:" + result);
				myHandler.obtainMessage(11).sendToTarget();
			}

		}
	};
	/**
	 * Succeeds only when rsmsg equals the exact success string; every other reply, and any
	 * exception, sends 11 with no text.
	 */
	Runnable goFind2 = new Runnable() {
		@Override
		public void run() {
			String result = "";
			// Reassigns the shared resetUrl field to the reset endpoint before posting.
			resetUrl = "https://www.lender.example/app/resetpwd.html";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("passwordr", passwordAgain));

				result = MyHttpClient.post(MyHttpClient.getHttpClient(FindPwdActivity.this), resetUrl, "", params);
				Log.d("Reg:", "result:" + result);

				if (result.equals(MyHttpClient.ERROR_CONNECT)) {
					Log.d("FindPwdActivity", "New Work Conneted Failed");
					myHandler.obtainMessage(-404).sendToTarget();
				} else {
					JSONObject root = new JSONObject(result);
					if (root.has("rsmsg") && "更新密码成功".equals(root.getString("rsmsg"))) {
						Log.d("FindPwdActivity", "Succeed To Reg:" + result);
						myHandler.obtainMessage(10, result).sendToTarget();
					} else {
						Log.d("FindPwdActivity", "Failed To Reg");
						myHandler.obtainMessage(11)
								.sendToTarget();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FindPwdActivity", "Failed To Reg:" + result);
				myHandler.obtainMessage(11)
						.sendToTarget();
			}

		}
	};

	/**
	 * Restores the button label and colour and allows a new SMS request.
	 */
	private void setGet() {
		sendValidCode = true;
		get_validcode.setText("获取验证码");
		get_validcode.setTextColor(getResources().getColor(
				R.color.textblack));
	}

	private Timer timer;

	/**
	 * The daemon Timer fires at once and then every 1000 ms. Its task runs on the timer thread, so
	 * it only posts what=1 and lets handler change the views.
	 */
	private void resetGet() {
		sendValidCode = false;
		// 启动定时器
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
	}

	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	// Handler , 更新UI
	final Handler handler = new Handler() {
		// Trace: recLen starts at 60, so the first tick shows 60 and leaves 59. After 60 ticks it
		// reaches 0, and then the timer is cancelled, recLen goes back to 60 and the button is
		// re-enabled.
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 1:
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
			super.handleMessage(msg);
		}
	};

	/**
	 * Turns worker results into UI actions: 5 starts the countdown, 6 reports an SMS failure, 11
	 * reports a failed step, 200 shows step two, 10 offers login and -404 handles the loss of
	 * network.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<FindPwdActivity> mTarget;

		public MyHandler(FindPwdActivity activity) {
			mTarget = new WeakReference<FindPwdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindPwdActivity target = mTarget.get();
			// If the activity has already been collected, the message is dropped.
			if (target != null) {
				switch (msg.what) {
				case 10:
					target.goLogin();
					break;
				case 200:
					target.showFind2();
					break;
				case 5:

					target.resetGet();
					Toast toast = Toast.makeText(target, "验证码已发送",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, -100);
					toast.show();

					break;
				// Shows the server's text if there is one, otherwise the generic SMS failure text,
				// and then re-enables the button.
				case 6:
					if (msg.obj == null) {
						MyDialog.showAlertDialog(target,
								"验证码发送失败，请稍后再试");
					} else {
						MyDialog.showAlertDialog(target, (String) msg.obj);
					}
					target.sendValidCode = true;
					target.setGet();

					break;
				// An empty or missing error text falls back to the generic recovery failure
				// message.
				case 11:
					String error = (String) msg.obj;
					if (error == null || "".equals(error)) {
						MyDialog.showAlertDialog(target,
								"找回密码失败，请稍后再试");
					} else {
						MyDialog.showAlertDialog(target, error);
					}

					break;
				// Removes ticks that are already queued, because case 1 dereferences timer when
				// recLen reaches zero. Resetting recLen makes the next countdown start from 60.
				case -404:
					MyDialog.showConNetDialog(target);
					// 倒计时中断网：先停掉计时器，再恢复获取按钮
					if (target.timer != null) {
						target.timer.cancel();
						target.timer = null;
						target.handler.removeMessages(1);
						target.recLen = 60;
					}
					target.setGet();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Checks are made in order: the send gate, the username, a non-blank phone, a phone length of
	 * 11, then the image code. Only after all pass are tel stored trimmed, the gate closed, the
	 * label turned blue and the request started.
	 */
	public void getValidcode() {
		if (!sendValidCode) {
			Log.d("FindPwdActivity", "can not reg");
		} else if (checkUsername()) {
			if (input_tel.getText() == null
					|| "".equals(input_tel.getText().toString().trim())) {
				onError("请先输入手机号码");
			} else if (input_tel.getText().toString().length() != 11) {
				onError("请输入正确的手机号");
			} else if (checkImgCode()) {
				tel = input_tel.getText().toString().trim();
				sendValidCode = false;

				// 颜色变蓝
				get_validcode.setTextColor(getResources().getColor(
						R.color.blue));

				mThread = new Thread(getCode);
				mThread.start();
			}
		}
	}

	/**
	 * Repeats the step-one checks and adds a non-empty SMS code. Here tel is stored without
	 * trimming.
	 */
	private void find1() {
		username = inputName.getText().toString();
		tel = input_tel.getText().toString();
		validcode = input_validcode.getText().toString();
		if (checkUsername()) {
			if (tel == null || "".equals(tel.trim())) {
				onError("手机号不能为空");
			} else if (tel.length() != 11) {
				onError("请输入正确的手机号");
			} else if (validcode == null || "".equals(validcode.trim())) {
				onError("验证码不能为空");
			} else if (checkImgCode()) {
				mThread = new Thread(goFind1);
				mThread.start();
			}

		}
	}

	/**
	 * Both entries are trimmed before the empty check and the equality check, so "abc " and "abc"
	 * count as matching.
	 */
	private void find2() {
		password = input_password.getText().toString().trim();
		passwordAgain = input_password_again.getText().toString().trim();
		if (password == null || "".equals(password.trim())) {
			onError("密码不能为空");
		} else if (passwordAgain == null || "".equals(passwordAgain.trim())) {
			onError("确认密码不能为空");
		} else if (!passwordAgain.equals(password)) {
			onError("密码输入不一致");
		} else {
			mThread = new Thread(goFind2);
			mThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown timer so that no ticks keep arriving after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Hides the first panel, shows the password panel and relabels the submit button.
	 */
	private void showFind2() {
		rl_find1.setVisibility(View.GONE);
		rl_find2.setVisibility(View.VISIBLE);
		go_reg.setText("确定");
	}

	/**
	 * Confirming closes the shared MyDialog.dlg, opens LoginActivity with CLEAR_TOP and SINGLE_TOP
	 * so that an existing instance is reused with the screens above it cleared, and finishes this
	 * screen.
	 */
	private void goLogin() {
		MyDialog.showAlertActionDialog(this, new OnClickListener() {

			@Override
			public void onClick(View view) {
				MyDialog.dlg.cancel();
				Intent intent = new Intent(FindPwdActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}, "确定", "更新密码成功");
	}
}
