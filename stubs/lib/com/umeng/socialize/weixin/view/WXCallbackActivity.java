/*
 * Stand-in for Umeng social's WeChat callback Activity (no registry here serves Umeng, and the
 * WeChat sign-in service is not rebuilt): a plain Activity that closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
