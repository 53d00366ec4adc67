/*
 * Loads each link a page requests inside a WebView.
 */
package com.talrinor.payments.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WYPWebViewClient extends WebViewClient {
    final WYPWebView webView;

    WYPWebViewClient(WYPWebView owner) {
        webView = owner;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The parameter shadows the field, so the URL loads in the view that raised the callback.
        webView.loadUrl(url);

        return true;
    }
}
