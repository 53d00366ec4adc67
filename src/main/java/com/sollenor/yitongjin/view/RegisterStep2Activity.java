/*
 * Second registration step: takes the phone number and verification code from the launching
 * intent, collects username, passwords, referrer and account type, checks them locally, then posts
 * the signup form on a worker thread. Workers never touch views; they post `what` codes to
 * MyHandler, which reacts on the main thread. After success (code 10) a dialog button starts a
 * login request with the same phone and password, whose response is saved to the session before
 * opening the safe center, or else leads to the login screen. The register button is disabled
 * before posting and re-enabled only by failure codes -404, -10 and 11.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.Tool;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.safecenter.SafeCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep2Activity extends BaseActivity
{
	
	@ViewInject(R.id.title)
	private TitleView mTitle;
	
	@ViewInject(R.id.input_name)
	private TextView inputName;
	
	@ViewInject(R.id.input_password)
	private EditText input_password;
	
	@ViewInject(R.id.input_password_confirm)
	private EditText input_password_again;
	
	@ViewInject(R.id.input_recomment)
	private EditText input_recomment;
	
	@ViewInject(R.id.go_reg)
	private TextView go_reg;
	
	@ViewInject(R.id.typeJ)
	private RadioButton typeJ;
	
	@ViewInject(R.id.typeT)
	private RadioButton typeT;
	
	@ViewInject(R.id.typegroup)
	private RadioGroup typegroup;
	
	/**
	 * typeid starts as "T" and changes only through the radio group listener; tel and validcode
	 * come from getContents, the rest from register(), all before any worker reads them.
	 */
	private String tel,password,passwordAgain,name,referee,validcode,typeid ="T";
	private String regUrl;
	private Thread mThread;
	private Timer timer;
	/**
	 * Built during construction on the main thread, so the handler is bound to the main looper and
	 * handleMessage may update views.
	 */
	MyHandler myHandler = new MyHandler(this);
	private boolean sendValidCode = true;
	private boolean codeChecked = false;
	

	/**
	 * Dismisses the shared dialog, then logs in off the main thread, since Android rejects network
	 * calls on the UI thread.
	 */
	private View.OnClickListener login = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MyDialog.dlg.cancel();
			new Thread(checkUserAccount).start();
		}
	};
	
	/**
	 * Outcome codes: 2 for a connect error; 1 for an empty body, an empty redirect, a missing
	 * redirect (carrying errorMsg) or unparsable JSON; 0 with the raw body when redirect is
	 * non-empty. A body without both redirect and errorMsg throws JSONException and also gives 1.
	 */
	Runnable checkUserAccount = new Runnable()
	{
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", tel));
			params.add(new BasicNameValuePair("password", password));

			String url = "https://www.p2p-lending.example/app/login.html";

			String result = MyHttpClient.post(MyHttpClient.getHttpClient(RegisterStep2Activity.this), url, "", params);
			Log.d("LoginActivity", "result received");

			if (result.equals(MyHttpClient.ERROR_CONNECT))
			{
				Log.d("LoginActivity", "newwork connected failed");
				myHandler.obtainMessage(2).sendToTarget();
			}
			else
			{
				try
				{
					if("".equals(result))
					{
						myHandler.obtainMessage(1,"登录失败，请稍后再试").sendToTarget();
					}
					else
					{
						JSONObject root = new JSONObject(result);
						if (root.has("redirect"))
						{
							String flag = root.getString("redirect");
							if (flag != null && !"".equals(flag))
							{
								myHandler.obtainMessage(0, result).sendToTarget();
							}
							else
							{
								myHandler.obtainMessage(1,"登录失败，请稍后再试").sendToTarget();
							}
						}
						else
						{
							String error = root.getString("errorMsg");
							myHandler.obtainMessage(1, error).sendToTarget();
						}

					}
				}
				catch (JSONException e)
				{
					Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
					myHandler.obtainMessage(1,"登录失败，请稍后再试").sendToTarget();
				}
			}

		}
	};



	/**
	 * Posts the eight form fields to regUrl; any exception, including non-JSON text or a missing
	 * "msg" key, ends as code 11.
	 */
	Runnable goRegister =  new Runnable()
	{
		public void run()
		{
			String result = "";
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("telphone", tel));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("repassword", passwordAgain));
				params.add(new BasicNameValuePair("code", validcode));	
				params.add(new BasicNameValuePair("typeid", typeid));
				params.add(new BasicNameValuePair("referee", referee));
				params.add(new BasicNameValuePair("username", name));
				params.add(new BasicNameValuePair("type", "reg"));

				result = MyHttpClient.post(MyHttpClient.getHttpClient(RegisterStep2Activity.this), regUrl, "", params);

				Log.d("Reg:", "result:" + result);

				if (result.equals(MyHttpClient.ERROR_CONNECT))
				{
					Log.d("WithdrawActivity", "New Work Conneted Failed");
					myHandler.obtainMessage(-404).sendToTarget();
				}
				else
				{
					JSONObject root = new JSONObject(result);
					// Example: {"success":"success"} gives 10; {"success":"no","msg":"x"} or
					// {"msg":"x"} gives -10 carrying "x".
					if (root.has("success") && "success".equals(root.getString("success")))
					{
						Log.d("WithdrawActivity", "Succeed To Reg:" + result);
						myHandler.obtainMessage(10,"注册成功").sendToTarget();
					}
					else
					{
						Log.d("WithdrawActivity", "Failed To Reg");
						myHandler.obtainMessage(-10,root.getString("msg")).sendToTarget();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("WithdrawActivity", "Failed To Reg:" + result);
				myHandler.obtainMessage(11).sendToTarget();
			}
		}
	};
	
	
	
	protected int recLen = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registerstep2);
		// Fills the @ViewInject fields and binds clickevent; findViews and initTitle would hit
		// null views if run earlier.
		ViewUtils.inject(this);
		parseUrl();
		getContents();
		findViews();
	}
	
	private void parseUrl()
	{
		regUrl = "https://www.p2p-lending.example/app/signup.html";
	}

	private void findViews()
	{
		initTitle();
		// Any id other than typeJ, including -1 when the group is cleared, maps to "T".
		typegroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == typeJ.getId())
				{
					typeid="J";
				}
				else
				{
					typeid="T";					
				}
			}
		});
	}
	
	private void initTitle()
	{
		mTitle.setTitle(R.string.register_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener()
		{
			public void onClick(View button)
			{

				RegisterStep2Activity.this.finish();
			}
		});
	}
	
	private void getContents()
	{
		// Precondition: the intent must carry extras with "phone" and "vcode"; without extras b is
		// null and this throws.
		Bundle b = getIntent().getExtras();
		tel = b.getString("phone");
		validcode = b.getString("vcode");
	}
		
	
	@OnClick({R.id.go_reg})
    private void clickevent(View view) {
        switch (view.getId()) {
            case R.id.go_reg:
                register();
                break;
            default:
            	break;
        }
    }
	

	
	
	
	
	private void startReg()
	{
		mThread =  new Thread(goRegister);
		mThread.start();
	}

	private void goLogin()
	{
		Intent intent = new Intent(RegisterStep2Activity.this, LoginActivity.class);
		// With SINGLE_TOP, an existing LoginActivity is reused through onNewIntent instead of
		// recreated; finish() drops this screen from the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果在栈中已经有该Activity的实例，就会把它上面的Activity全部关闭 
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	private void goSafeCenter()
	{
		Intent intent = new Intent(RegisterStep2Activity.this, SafeCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果在栈中已经有该Activity的实例，就会把它上面的Activity全部关闭 
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	
	/**
	 * Returns false for null or empty input or any parse failure, including a missing "user"
	 * object or any of its nine keys, since getString throws. "name" stores the phone, not the
	 * server username, and the password is stored only after Tool.encodePassword. loginTime is
	 * epoch seconds: 1234567 ms becomes "1234".
	 */
	private boolean saveUserAccount(String result)
	{
		try
		{
			if (result != null && !"".equals(result))
			{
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
				
				HashMap<String,String>   vals = new  HashMap<String,String>();
				vals.put("isAutoLogin", "1");
				vals.put("name",tel);
				vals.put("passWord", Tool.encodePassword(password));
				vals.put("userRealName",userRealName);
				vals.put("userLoginName",userLoginName);
				vals.put("tokenid", tokenid);
				vals.put("userCard", userCard);
				vals.put("userPhone", userPhone);
				vals.put("realStatus", realStatus);
				vals.put("typeId", typeId);
				vals.put("userLevel", userLevel);
				vals.put("isLogin", "1");
				vals.put("loginTime", Long.toString(Calendar.getInstance().getTimeInMillis()/1000));
				vals.put("trustTrxId", trustTrxId);
				// Only reached once every field parsed, so the session never gets a partial map
				// from this method.
				getApplicationContext().getSession().set(vals);
				return true;
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
		}
		return false;
	}
	
	/**
	 * Checks run in order and only the first failure is toasted. Username must be 6 to 16 ASCII
	 * letters or digits: "abc12" fails on length, "abc_1234" on pattern. Values are trimmed, so "
	 * secret1 " counts as 7 characters.
	 */
	private void register()
	{
		password=input_password.getText().toString().trim();						
		passwordAgain=input_password_again.getText().toString().trim();
		referee  = input_recomment.getText().toString().trim();
		name = inputName.getText().toString().trim(); // 用户名称
		if(name==null||"".equals(name))
		{
			onError("用户名不能为空");
		}
		else if(name.length()<6)
				onError("用户名不能少于6个字符");
		else if(name.length()>16)
				onError("用户名不能多于16个字符");
		else if(!name.matches("^[A-Za-z0-9]+$"))
			onError("用户名格式必须为英文/数字");
		else if(password==null||"".equals(password))
			onError("密码不能为空");
		else if(password.length()<6)
			onError("密码不能少于6个字符");
		else if(passwordAgain==null||"".equals(passwordAgain))
			onError("确认密码不能为空");
		else if(!passwordAgain.equals(password))
			onError("密码输入不一致");
		else
		{
			// Disabled before the thread starts so repeated taps cannot send duplicate signups;
			// code 10 leaves it disabled.
			go_reg.setClickable(false);
			go_reg.setBackgroundResource(R.drawable.invest_btn_pressed_bg);
			mThread = new Thread(goRegister);
			mThread.start(); //注册
		}
			
			
	}
	
	/**
	 * Toast centred and shifted 100 px upward.
	 */
	private void onError(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -100);
		toast.show();
	}

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive; once
	 * it is collected, messages are dropped.
	 */
	static class MyHandler extends Handler
	{
		private final WeakReference<RegisterStep2Activity> mTarget;

		public MyHandler(RegisterStep2Activity activity)
		{
			mTarget = new WeakReference<RegisterStep2Activity>(activity);
		}

		// 接收后台线程发来的消息，并处理
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final RegisterStep2Activity target = mTarget.get();
			if (target != null)
			{
				switch (msg.what)
				{
				// A failed save falls back to the login screen; on success the flag is set after
				// navigation starts.
				case 0: // 刚注册自动登录
				{
					String result = (String) msg.obj;
					if (!target.saveUserAccount(result))
					{
						target.goLogin();
						break;
					}
					target.goSafeCenter();
					G.MSG_ISAUTO_GPW = 1;
				}
				break;

				// Both codes go to the login screen; any message text in msg.obj is not shown.
				case 2: // 自动登录时网络连接失败，同样去登录页
				case 1: // 注册登录失败
					target.goLogin();
					break;

				case 6: // 发送验证码回包
				{
					if (msg.obj == null)
						MyDialog.showAlertDialog(target, "验证码发送失败，请稍后再试");
					else
						MyDialog.showAlertDialog(target, (String) (msg.obj));

					target.sendValidCode = true;
				}
				break;

				
				// Marks the code as checked and starts the signup worker.
				case 7: // 验证码验证通过
				{
					target.codeChecked = true;
					target.startReg();
				}
				break;
				case 8: // 系统出错
				{
					MyDialog.showAlertDialog(target, "系统出错，请稍后再试");
				}
				break;
				case 9: // 验证码输入有误
				{
	
					Toast toast = Toast.makeText(target,"验证码输入有误", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, -100);
					toast.show();
				}
				break;
				
				case -404: // 网络连接失败
					{
						MyDialog.showConNetDialog(target);
						target.go_reg.setBackgroundResource(R.drawable.invest_btn_bg);
						target.go_reg.setClickable(true);
						break;
					}
				
				// Only the exact verification-code error text gets a dialog whose button closes
				// this screen, returning to the previous step; other messages get a plain alert.
				case -10: // 注册失败，服务器返回错误信息
					{
						if("手机验证码错误".equals(msg.obj))
						{
							MyDialog.showAlertActionDialogd(target,new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									target.back();
								}}, "确定",(String)msg.obj);
		
						}
						else
						{
							MyDialog.showAlertDialog(target, (String)msg.obj);
						}
						
						target.go_reg.setBackgroundResource(R.drawable.invest_btn_bg);
						target.go_reg.setClickable(true);
						break;
					}
				
				// Sets the global first-registration flag; the dialog's button runs the login
				// listener, which then starts checkUserAccount.
				case 10: // 注册成功
				{
					G.FIRST_REGIST_FLAG =true;
					MyDialog.showAlertActionDialogd(target,target.login, "确定","请登入完成实名认证");
				}
				break;
				
				// Generic failure; the server text, if any, is not shown.
				case 11: // 注册异常
				    MyDialog.showAlertDialog(target, "注册失败，请稍后再试");
					target.go_reg.setBackgroundResource(R.drawable.invest_btn_bg);
					target.go_reg.setClickable(true);
					break;
				
							
				}
			}
		}
	}
	
	/**
	 * Called from the -10 dialog button to close this screen.
	 */
	final void back() {
		this.finish();
	}

}
