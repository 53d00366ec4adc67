/*
 * Mirrors page load progress on the owning WYPWebView's progress bar, showing the bar while
 * loading and hiding it at 100.
 */
package com.talrinor.payments.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WYPWebChromeClient extends WebChromeClient {
    final WYPWebView webView;

    public WYPWebChromeClient(WYPWebView owner) {
        webView = owner;
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        webView.progressBar.setProgress(newProgress);
        // Any value below 100, including 0, shows the bar again.
        if (newProgress == 100)
            webView.progressBar.setVisibility(View.GONE);
        else
            webView.progressBar.setVisibility(View.VISIBLE);

        super.onProgressChanged(view, newProgress);
    }
}
