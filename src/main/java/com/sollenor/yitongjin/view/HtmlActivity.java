/*
 * Shows a web page from the "url" extra under a title from the "title" extra. The back button
 * closes the screen, and the right title button is hidden.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.TitleView.OnLeftButtonClickListener;

/**
 * 显示一个网页（帮助、产品介绍、安全保障的详情）
 */
public class HtmlActivity extends Activity {
	@ViewInject(R.id.title)
	private TitleView mTitle;
	@ViewInject(R.id.content)
	private WebView content;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_html);
		// Fills the @ViewInject fields, which are null until this runs. It must come after
		// setContentView and before any use of those fields.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		mTitle.setTitle(intent.getStringExtra("title"));
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.hideRightButton();

		// JavaScript is enabled so scripts on the loaded pages can run.
		content.getSettings().setJavaScriptEnabled(true);
		content.setWebViewClient(new WebViewClient()); // 页内链接在本页打开
		content.loadUrl(intent.getStringExtra("url"));
	}
}
