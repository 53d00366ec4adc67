/*
 * Shows a one-button alert dialog built from a custom layout holding a title, a message and a
 * confirm button. The shorter overloads fill in a default confirm text and title, then call the
 * five-argument version, which sends the button click either to the caller's listener or to
 * closing the dialog.
 */
package com.sollenor.yitongjin.view.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollenor.yitongjin.R;

public final class SimpleDialog {
	private SimpleDialog() {
	}

	public static void alert(Context context, String title, String message, String okText, OnOkClickListener onOkClickListener) {
        // The dialog is shown before its window is filled, so setContentView replaces the
        // builder's default content with the custom layout.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        final OnOkClickListener ocl=onOkClickListener;
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,alert_dialog.xml文件中定义view内容
        window.setContentView(R.layout.alert_dialog);
        ((TextView) window.findViewById(R.id.txt_title)).setText(title);
        ((TextView) window.findViewById(R.id.txt_content)).setText(message);
        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        btnOk.setText(okText);
        // 没有监听器时点击确认按钮直接关闭对话框
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (ocl != null) {
            		// The dialog is not closed here; the listener must dismiss it if it should go
            		// away.
            		ocl.onClick(dlg);
            	} else {
            		dlg.cancel();
            	}
            }
        });
	}
	
	public static void alert(Context context, String title, String message, String okText) {
		alert(context, title, message, okText, null);
	}
	
	public static void alert(Context context, String title, String message) {
		alert(context, title, message, "确定", null);
	}
	
    public static void alert(Context context, String message) {
    	alert(context, "提醒", message, "确定", null);
	}
    
	public interface OnOkClickListener {
		void onClick(AlertDialog dialog);
	}
}
