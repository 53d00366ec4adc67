/*
 * Dialog asking whether to leave the payment. It inflates its own layout and wires the confirm and
 * cancel buttons to QuitConfirmListener and QuitCancelListener.
 */
package com.talrinor.payments.base.bankcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.talrinor.payments.R;
import com.talrinor.payments.base.BaseActivity;
import com.talrinor.payments.widget.dialog.BaseDialog;

public final class QuitDialog extends BaseDialog
{
	/**
	 * Kept so that QuitConfirmListener can finish this activity with a cancel result.
	 */
	BaseActivity payHost = null;

	public QuitDialog(BaseActivity payHost)
	{
		super(payHost);
		this.payHost = payHost;
		View contentView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wyp_dialog_quit, null);
		((Button)contentView.findViewById(R.id.btn_sure)).setOnClickListener(new QuitConfirmListener(this));
		((Button)contentView.findViewById(R.id.btn_cancel)).setOnClickListener(new QuitCancelListener(this));
		setContentView(contentView);
	}
}
