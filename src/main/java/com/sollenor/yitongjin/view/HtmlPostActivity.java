/*
 * Opens a WebView with JavaScript and zoom enabled and POSTs the "param" extra to the "url" extra.
 * The title comes from the "title" extra, or from the page itself when that extra is absent. When
 * a page starts loading, a few fixed addresses mark the end of a flow: a toast is shown and the
 * activity finishes, and one of them also returns RESULT_OK. The back key goes through the WebView
 * history before it closes the screen.
 */
package com.sollenor.yitongjin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.TitleView.OnLeftButtonClickListener;

public class HtmlPostActivity extends Activity {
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
		ViewUtils.inject(this);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		final String title = intent.getStringExtra("title");
		String param = intent.getStringExtra("param");
		content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setBuiltInZoomControls(true);
		content.getSettings().setSupportZoom(true);

		initTitle();
		// A title passed in the intent takes priority. Without one, each page title reported by
		// the WebView replaces the header.
		if (title != null) {
			mTitle.setTitle(title);
		} else {
			content.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					mTitle.setTitle(title);
				}
			});
		}
		content.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Matching uses exact string equality, so an address with a query string or a
				// trailing slash does not end the screen.
				if (url.equals("http://www.lender.example/app/index.html")) {
					finish();
				} else if (url.equals("http://www.lender.example/tologin.html")) {
					Toast.makeText(getApplicationContext(), "提现成功", Toast.LENGTH_LONG)
							.show();
					finish();
				} else if (url
						.equals("http://www.lender.example/app/home/points.html")) {
					Toast.makeText(getApplicationContext(), "兑换成功", Toast.LENGTH_LONG)
					.show();
					// Only the points page reports RESULT_OK, which lets a caller that started
					// this screen for a result detect a completed exchange.
					setResult(Activity.RESULT_OK);
			finish();
				} else if (url
						.equals("http://www.lender.example/app/home/index.html")) {
					Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_LONG)
					.show();
					finish();
				}
			}
		});

		// The "param" extra must be present, because getBytes is called on it without a check and
		// encodes it with the platform default charset.
		content.postUrl(url, param.getBytes());
	}

	private void initTitle() {
		mTitle.setLeftButton(R.id.back_btn, new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.html, menu);
		return true;
	}

	private void goBack() {
		// Steps back through the WebView history first and closes the screen only when there is
		// nothing left to go back to.
		if (content.canGoBack()) {
			content.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			finish();
		}
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent
	// event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returns true for the back key so the default handling is skipped; all other keys go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
