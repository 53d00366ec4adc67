/*
 * Loads a web page in a WebView with the session token passed as the userId query parameter, and
 * keeps following links inside the view. A link to the app's index page, or a null link, closes
 * the activity instead, as does the title bar's back button. ViewUtils.inject must run before
 * findViews, because it fills the mTitle and webview fields that findViews uses.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.view.BaseActivity;

public class WebViewActivity extends BaseActivity{
	// 标题
			@ViewInject(R.id.title)
			private TitleView mTitle;
			@ViewInject(R.id.webview)
	private WebView webview;
			private String tokenid;
			/**
			 * A path relative to the fixed base address; the token is appended to it as a query
			 * string.
			 */
			private String url = "trust/inOutFsstransPost.html";
			private String urll = "/myhome/FssTransPage.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		ViewUtils.inject(this);
		findViews();
		
		tokenid = this.getApplicationContext().getSession().get("tokenid");
		
		webview.getSettings().setJavaScriptEnabled(true);
		// The result is the base address, then this path, then "?userId=" and the token, so a
		// token "abc" ends the address with "?userId=abc".
		webview.loadUrl("https://www.lending-service.example/app/" + url  + "?userId=" + tokenid);   //提供 get 前往
		Log.d("打印url", "https://www.lending-service.example/app/" + url);
	}         
	private void findViews() {
		initTitle();
		webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                // returning to the app's index page closes this screen
                if (url == null || url.contains("/app/index.html"))
                	WebViewActivity.this.finish();
                else
                {
                	webview.loadUrl(url);
                }
                // Returning true stops the WebView's own handling, because the page has either
                // been loaded by the call above or the activity is finishing.
                return true;
	}
});
	}
	
	private void initTitle() {
		mTitle.setTitle(R.string.sc_holdassets);
		mTitle.setTitleColor();

		mTitle.setLeftButton(R.id.back_btn,new TitleView.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						WebViewActivity.this.finish();
					}
				});
	}
}
