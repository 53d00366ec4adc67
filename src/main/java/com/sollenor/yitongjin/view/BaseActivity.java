/*
 * Base for the app's screens. It exposes the application object and can open an intent only after
 * login, remembering that intent while the login screen is shown.
 */
package com.sollenor.yitongjin.view;

import android.app.Activity;
import android.content.Intent;

/**
 * 各页面的基类
 */
public class BaseActivity extends Activity {

	private static final int LOGIN_REQUEST_CODE = 0x4c47;

	/** 登录成功后要打开的页面 */
	private Intent afterLogin;

	@Override
	public WZDApplication getApplicationContext() {
		return (WZDApplication) super.getApplicationContext();
	}

	/**
	 * 已登录时直接打开; 否则先登录, 登录成功后再打开
	 */
	public void startActivityAfterLogin(Intent intent) {
		// The user counts as logged in only when the session's "isLogin" value is exactly "1".
		if ("1".equals(getApplicationContext().getSession().get("isLogin"))) {
			startActivity(intent);
			return;
		}
		// Only one pending intent is held; a second call before the login result replaces it.
		afterLogin = intent;
		startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE) {
			// LoginActivity 登录成功时返回 1
			if (resultCode == RESULT_FIRST_USER && afterLogin != null) {
				startActivity(afterLogin);
			}
			// Cleared on any login result, so a cancelled login drops the pending intent.
			afterLogin = null;
		}
	}
}
