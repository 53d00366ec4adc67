/*
 * Shows underlined terms text that opens the configured page in a WebDialog when tapped.
 * setContent supplies the title and address. The dialog is built on the first tap and reused on
 * later taps.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talrinor.payments.widget.dialog.WebDialog;

/**
 * 使用WebView弹出服务条款网页
 */
public class WYPAgreement extends TextView implements View.OnClickListener {
	private Context context = null;

	private String url = null; // 编写的条款样式网页超链接

	private String title = null; //条款名字

	private WebDialog dialog = null;

	public WYPAgreement(Context context) {
		super(context);
		init(context);
	}
	
	public WYPAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public WYPAgreement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文环境
	 */
	private void init(Context context) {
		setOnClickListener(this);
		// Adds the underline flag while keeping the paint's existing flags.
		this.getPaint().setFlags(this.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// If either value is unset or empty the tap does nothing, so setContent has to run first.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title))
			return;

		String title = this.title;
		String url = this.url;

		// The cached dialog keeps the title and address it was built with, which is why setContent
		// discards it so the next tap builds a new one.
		if (dialog == null)
			dialog = new WebDialog(context, title, url);
		dialog.show();

	}

	/**
	 * 设置服务条款相关信息
	 * 
	 * @param title
	 *            条款名称
	 * @param url
	 *            网络地址
	 */
	public void setContent(String title, String url) {
		
		this.title = title;
		this.url = url;
		this.dialog = null;
	}
	
}
