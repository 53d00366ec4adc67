/*
 * A view client for WebDialog that cancels the page load whenever the certificate check reports an
 * error; other callbacks keep their default behaviour.
 */
package com.talrinor.payments.widget.dialog;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebDialogClient extends WebViewClient {
	final WebDialog owner;

	WebDialogClient(WebDialog dialog) {
		owner = dialog;
	}

	// 证书校验失败时取消加载
	public final void onReceivedSslError(WebView webView,
			SslErrorHandler errorHandler, SslError error) {
		errorHandler.cancel();
	}
}
