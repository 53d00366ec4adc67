/*
 * A WebView with a thin horizontal progress bar added as a child. It is wired to a chrome client
 * that updates the bar and a view client that keeps link loads inside the view.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 封装的一个WebView，顶部带加载进度条
 *
 */
public class WYPWebView extends WebView {
    ProgressBar progressBar = null;

    public WYPWebView(Context context, AttributeSet attr) {
        super(context, attr);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar fills the width and is 5 pixels high.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5));
        addView(progressBar);

        setWebChromeClient(new WYPWebChromeClient(this));
        setWebViewClient(new WYPWebViewClient(this));
    }
}
