/*
 * Splash screen that records the screen size, tries a silent re-login from the credentials kept in
 * the application session, and after a fixed delay moves on to either the guide or the main
 * screen. The login runs on a worker thread (checkUserAccount) and reports back through MyHandler,
 * which either writes the returned user fields into the session or clears them. Navigation is
 * driven separately by mHandler: init, called from onStart, posts GOTO_NEXT with a 1500 ms delay,
 * and gotoNext picks the guide unless the first_pref preferences hold a false isFirstIn flag. The
 * two paths do not wait for each other, so the next screen can start before the login reply has
 * been stored.
 */
package com.sollenor.yitongjin.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.RemoteAction;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.util.Tool;
import com.sollenor.yitongjin.view.main.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Loaded in init from preferences and defaults to true when the key was never written;
	 * gotoNext reads it to choose between the guide and the main screen.
	 */
	private boolean isFirstIn = false;

	private static final int GOTO_NEXT = 1002;
	private static final int CHECK_CONFIG = 1001;
	/**
	 * Delay between onStart and the GOTO_NEXT navigation.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1500;
	private static final long WAIT_DELAY_MILLIS = 1000;
	
	
	/**
	 * Raw display size in pixels, kept static so it can be read without an instance; it is
	 * overwritten on every onCreate.
	 */
	public static int width, height;
	
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	
	/**
	 * Receives the login outcome from the worker thread; it is created while the activity is being
	 * built on the main thread, so its messages are handled there.
	 */
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(G.tag("Smith"), "This is splash activity.");
		setContentView(R.layout.activity_splash);
		
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		
		
		// If the stored name or password is missing or empty, the session is cleared through
		// LOGIN_FAILED without any network call; otherwise the check runs off the main thread
		// because it makes a blocking HTTP post.
		String name  = getApplicationContext().getSession().get("name");
		String pwd = getApplicationContext().getSession().get("passWord");
		
		if(name == null || "".equals(name) || pwd == null || "".equals(pwd))
		{
			myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();
		}
		else
		{
			Thread mThread = new Thread(checkUserAccount);
			mThread.start();
		}
	}
	
	/**
	 * 保存用户信息
	 * @param result
	 */
	private void saveUserAccount(String result){
		try {
			if(result == null || "".equals(result)) return;
			// Every user field is read with getString, so a reply that lacks any of these keys
			// throws JSONException and nothing is written to the session.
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
			vals.put("isAutoLogin", "1");
			vals.put("userRealName", userRealName);
			vals.put("userLoginName", userLoginName);
			vals.put("tokenid", tokenid);
			vals.put("userCard", userCard);
			vals.put("userPhone", userPhone);
			vals.put("realStatus", realStatus);
			vals.put("typeId", typeId);
			vals.put("userLevel", userLevel);
			vals.put("isLogin", "1");
			// Login time is stored in whole seconds; for example, a clock reading of 12,345 ms
			// gives "12".
			vals.put("loginTime", Long.toString(Calendar.getInstance().getTimeInMillis() / 1000));
			vals.put("trustTrxId", trustTrxId);
			
			// Both isAutoLogin and isLogin are set to "1", marking the session as logged in.
			getApplicationContext().getSession().set(vals);
			
			return;			
		} catch (JSONException e) {          
			e.printStackTrace();
			Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
		}
	}
	
	
	/**
	 * Puts the session into a logged-out state: isLogin becomes "0" and the other listed fields
	 * become empty strings. It runs on the main thread, called from MyHandler.
	 */
	private void login_fail()
	{
		HashMap<String, String> vals = new HashMap<String, String>();
		vals.put("isAutoLogin", "");
		vals.put("userRealName", "");
		vals.put("tokenid", "");
		vals.put("userCard", "");
		vals.put("userPhone", "");
		vals.put("realStatus", "");
		vals.put("typeId", "");
		vals.put("userLevel", "");
		vals.put("isLogin", "0");
		vals.put("loginTime", "");
		
		getApplicationContext().getSession().set(vals);
	}
	
	/**
	 * Runs on the thread started in onCreate. It sends LOGIN_OK with the raw reply only when the
	 * reply is JSON carrying a non-empty redirect value; a connection error, an empty reply, a
	 * missing or empty redirect, or unparsable JSON each send LOGIN_FAILED. For example,
	 * {"redirect":"x"} is accepted and {"redirect":""} is not.
	 */
	Runnable checkUserAccount = new Runnable() {
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String name  = getApplicationContext().getSession().get("name");
			String passWord  = getApplicationContext().getSession().get("passWord");			

			params.add(new BasicNameValuePair("username", name));
			params.add(new BasicNameValuePair("password", Tool.decodePassword(passWord)));
			
			String result = MyHttpClient.post(MyHttpClient.getHttpClient(SplashActivity.this), 
							"https://www.etongjin.com.cn/app/login.html", "", params);
			
			Log.d("LoginActivity", "result received");
			
			// The client's connection-error marker is checked before any parsing, because that
			// marker is not JSON.
			if(result.equals(MyHttpClient.ERROR_CONNECT)){
				myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();				
			}else{
				try {
					if("".equals(result)){
						myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();	
					}else{
						JSONObject root = new JSONObject(result);
						
						if(root.has("redirect")){
							String flag = root.getString("redirect");
							
							if(flag != null && !"".equals(flag)){
								//Login OK
								myHandler.obtainMessage(MyHandler.LOGIN_OK, result).sendToTarget();
							}else{
								myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();
							}
						}else{
							myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();
						}
					}
				} catch (JSONException e) {          
					Log.e("LoginActivity", "Failed To Parse Json Of Result:" + result);
					myHandler.obtainMessage(MyHandler.LOGIN_FAILED).sendToTarget();		
				}
			}
		}
	};
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	/**
	 * Handles navigation only: GOTO_NEXT, posted by init, calls gotoNext, and other codes fall
	 * through to the base handler.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case GOTO_NEXT:
				gotoNext();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	Runnable uploadDevInfo = new Runnable() {
		@Override
		public void run() {
			Log.d("SplashActivity", "Uplode Dev Info Thread Start");
			
			if(getApplicationContext().getGlobalConfigManager().isReady()){
				Log.d("SplashActivity", "Get Url With Configuration.");
			}else{
				Log.e("SplashActivity", "Failed To Get Url");
				Log.d("WZDApplication", "Uplode Dev Info Thread End");
				return;
			}

			
			// 19: device info upload action
			RemoteAction action = getApplicationContext().getAction(19);
			String method = action.getMethod();
			String url = action.getUrl();

			Log.d("SplashActivity", "Get Url: " + url);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			try {
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				params.add(new BasicNameValuePair("device_id", tm.getDeviceId()));
				params.add(new BasicNameValuePair("uid", getApplicationContext().getSession().get("userId")));
				params.add(new BasicNameValuePair("os", "android"));
				params.add(new BasicNameValuePair("release", "android-" + Build.VERSION.RELEASE));
				params.add(new BasicNameValuePair("version", getVersionName()));
				params.add(new BasicNameValuePair("last_login_time", getApplicationContext().getSession().get("loginTime")));
			} catch (Exception e) {
				Log.d("SplashActivity", "Failed To Get App Version");
				e.printStackTrace();
			}

			
			String result = MyHttpClient.post(MyHttpClient.getHttpClient(SplashActivity.this), 
							url, "", params);
			
			Log.d("SplashActivity", "Get Result: " + result);
			
			if(result.equals(MyHttpClient.ERROR_CONNECT)){
				Log.d("SplashActivity", "New Work Conneted Failed");
			}else
			{
				if(result == null || result.equals("")){
					Log.d("SplashActivity", "New Work Conneted Success");
				}
				else{
					Log.d("SplashActivity", "Get Result Success");						
				}
			}
			Log.d("WZDApplication", "Uplode Dev Info Thread End");
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every onStart, so each return to the foreground before the activity
		// finishes posts another delayed GOTO_NEXT.
		init();
	}

	private void init() {

		// 读取SharedPreferences中需要的数据
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// Navigation is scheduled here, 1500 ms later, independent of the login check.
		mHandler.sendEmptyMessageDelayed(GOTO_NEXT, SPLASH_DELAY_MILLIS);
		
		//在外部存储中建立yitongjin目录
		String pathRoot = Environment.getExternalStorageDirectory().getPath();
		String path = pathRoot + "/yitongjin";

		File f = new File(path);
		if(!f.exists()){
			// mkdir creates only this last directory level, and its result is not checked, so the
			// splash flow continues whether or not the folder exists.
			f.mkdir();
		}
		
		// Stores the screen size in the session, where TranscationDetailActivity later reads
		// screenWidth.
		getScreenSize();
	}

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	private void gotoNext(){
		// A true value, including the default when the key was never written, opens the guide;
		// false opens MainActivity.
		if (isFirstIn) {
			goGuide();
		} else {
			goHome();
		}
	}
	
	private void goGuide() {

		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Stores whole pixel counts as strings because the session's set takes a String map; for
	 * example, a width of 720 becomes "720".
	 */
	public void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		HashMap<String, String> vals = new HashMap<String, String>();
		vals.put("screenWidth", "" + dm.widthPixels);
		vals.put("screenHeight", "" + dm.heightPixels);

		getApplicationContext().getSession().set(vals);
	}

	/**
	 * getPackageInfo throws the checked PackageManager.NameNotFoundException, so this method
	 * declares Exception and callers must catch it.
	 */
	private String getVersionName() throws Exception
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}
	
	/**
	 * Static, with a weak reference, so queued login messages do not keep a destroyed activity
	 * alive; if the activity is gone the message is dropped. It is bound to the main looper, so
	 * the session writes in saveUserAccount and login_fail happen on the main thread.
	 */
	private static class MyHandler extends Handler {
		/**
		 * These are written as octal literals, and their values are 0 and 1.
		 */
		public static final int LOGIN_OK 			= 0000;
		public static final int LOGIN_FAILED		= 0001;
		
		  private final WeakReference<SplashActivity> mTarget;

		  public MyHandler(SplashActivity activity) {
		     mTarget = new WeakReference<SplashActivity>(activity);
		  }

		  @Override
		  public void handleMessage(Message msg) 
		  {
			super.handleMessage(msg);
			SplashActivity target = mTarget.get();
			  
		     if (target != null) 
			 {
			     switch(msg.what)
			     {
			     	case LOGIN_OK:
			     	{
			     		// obj is the raw JSON reply attached by checkUserAccount.
			     		String result = (String)msg.obj;
			     		target.saveUserAccount(result);
			     		break;
			     	}			     	
			     	case LOGIN_FAILED:
			     	{
			     		target.login_fail();
			     		break;
			     	}			     	
			     }
		     }
		  }
	}
}
