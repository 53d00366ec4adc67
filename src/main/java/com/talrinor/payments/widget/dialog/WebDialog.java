/*
 * A dialog with a title, a close control and a WYPWebView that starts loading the given address in
 * the constructor, before show. It swaps the view's client for WebDialogClient. In onCreate it
 * enlarges the window to 90% of both display dimensions.
 */
package com.talrinor.payments.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrinor.payments.R;
import com.talrinor.payments.widget.WYPWebView;

/**
 * 用一个内部WebView来显示HTML页面
 * 
 */
public final class WebDialog extends BaseDialog {
    private String title = null;
    private String url = null;

    public WebDialog(Context context, String title, String url) {
		super(context);

		this.title = title;
		this.url = url;
		setCanceledOnTouchOutside(false);

		// 初始界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wyp_dialog_web, null);
		// Title
		TextView txt = (TextView) view.findViewById(R.id.wyp_dialog_web_title);
		txt.setText(this.title);
		// 关闭事件
		view.findViewById(R.id.wyp_dialog_cancel).setOnClickListener(
				new WebDialogCancelListener(WebDialog.this));

		WYPWebView webView = (WYPWebView) view.findViewById(R.id.wyp_dialog_webview);
		// Replaces the client set by WYPWebView, so that class's link-loading override no longer
		// applies here; the progress-bar chrome client is kept.
		webView.setWebViewClient(new WebDialogClient(WebDialog.this));
		webView.loadUrl(this.url);
		
		setContentView(view);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 根据屏幕大小调整对话框大小
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.9);
		// The width repeats the base class's 90%; the height is added here, for example 1728 px on
		// a 1920 px tall display.
		params.height = (int) (display.getHeight() * 0.9);
		this.getWindow().setGravity(Gravity.CENTER);
	}
}
