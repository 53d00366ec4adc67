/*
 * Shared dialog helpers built on one private show() step that opens an empty AlertDialog and swaps
 * in a custom layout; each public method then fills in the text and wires the buttons. Plain
 * alerts close themselves on OK. Confirm dialogs are returned to the caller, and closing them on
 * OK is left to the caller's listener. The action alert is parked in the static dlg field so the
 * caller can close it.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.view.LoginActivity;

/**
 * 公用对话框
 */
public final class MyDialog {
	// showAlertActionDialog弹出的对话框，由调用者的监听器关闭
	public static AlertDialog dlg;

	private MyDialog() {
	}

	// 显示对话框并设置内容页面
	private static AlertDialog show(Context context, int layout) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// setContentView comes after show(), since AlertDialog installs its own layout on first
		// show and would replace a layout set earlier.
		dialog.getWindow().setContentView(layout);
		return dialog;
	}

	/**
	 * 提示信息，点确定关闭
	 */
	public static void showAlertDialog(Context context, String message) {
		final AlertDialog dialog = show(context, R.layout.alert_dialog);
		Window window = dialog.getWindow();
		((TextView) window.findViewById(R.id.txt_content)).setText(message);
		window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 网络连接失败
	 */
	public static void showConNetDialog(Context context) {
		showAlertDialog(context, "网络连接失败，请检查网络");
	}

	/**
	 * 登录已过期，点确定去登录
	 */
	public static void showReloginDialog(final Context context) {
		final AlertDialog dialog = show(context, R.layout.alert_dialog_login);
		Window window = dialog.getWindow();
		((TextView) window.findViewById(R.id.txt_content)).setText("登录已过期，请重新登录");
		window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is cancelled first, then LoginActivity is started from the context
				// that was passed in.
				dialog.cancel();
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	/**
	 * 加载动画，由调用者cancel
	 */
	public static AlertDialog showLoadingDialog(Context context) {
		return show(context, R.layout.load_dialog);
	}

	/**
	 * 退出登录确认
	 */
	public static AlertDialog showExitDialog(Context context, View.OnClickListener onOk) {
		return showConfirmDialog(context, null, onOk);
	}

	/**
	 * 确认对话框，确定的监听器负责关闭
	 */
	public static AlertDialog showTelDialog(Context context, String message, View.OnClickListener onOk) {
		return showConfirmDialog(context, message, onOk);
	}

	// exit_dialog：确定/取消，message为null时用布局里的退出提示
	private static AlertDialog showConfirmDialog(Context context, String message, View.OnClickListener onOk) {
		final AlertDialog dialog = show(context, R.layout.exit_dialog);
		Window window = dialog.getWindow();
		if (message != null) {
			((TextView) window.findViewById(R.id.txt_content)).setText(message);
		}
		// The caller's OK listener is set as given, so the dialog stays open after OK until that
		// listener cancels the returned dialog; only cancel closes it here.
		window.findViewById(R.id.btn_ok).setOnClickListener(onOk);
		window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return dialog;
	}

	/**
	 * 提示信息，按钮文字和点击动作由调用者给出；对话框存于dlg
	 */
	public static void showAlertActionDialog(Context context, View.OnClickListener onClick, String buttonText, String message) {
		// Each call overwrites dlg, so only the most recent action dialog can be reached through
		// it.
		dlg = show(context, R.layout.alert_dialog);
		Window window = dlg.getWindow();
		((TextView) window.findViewById(R.id.txt_content)).setText(message);
		TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
		btnOk.setText(buttonText);
		btnOk.setOnClickListener(onClick);
	}

	public static void showAlertActionDialogd(Context context, View.OnClickListener onClick, String buttonText, String message) {
		showAlertActionDialog(context, onClick, buttonText, message);
	}
}
